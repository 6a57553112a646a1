// Stand-in for the unserved Zego Express SDK: settings of a room login.
package im.zego.zegoexpress.entity;

public class ZegoRoomConfig {
    public String token = "";
    public boolean isUserStatusNotify;
}
