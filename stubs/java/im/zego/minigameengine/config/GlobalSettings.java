// Stand-in for the unserved Zego mini-game engine (its game service is not here): values shared by the engine and its requests.
package im.zego.minigameengine.config;

import im.zego.minigameengine.ZegoGameLanguage;
import im.zego.minigameengine.ZegoGameUserInfo;

public class GlobalSettings {
    public static String token = "";
    public static long appID;
    public static ZegoGameUserInfo userInfo;
    public static String h5Version = "";
    public static String deviceID = "";
    public static ZegoGameLanguage language = ZegoGameLanguage.zh_CN;
}
