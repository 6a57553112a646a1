// Stand-in for the unserved Zego mini-game engine (its game service is not here): engine event reports; with no report service they go to the log.
package im.zego.minigameengine.util;

import im.zego.connection.ZegoReporter;

public class GameReporter {
    public static ZegoReporter reporter;

    public static void report(String event, String key1, String value1, String key2, Object value2) {
        Logger.info("GameReporter", event + " " + key1 + "=" + value1 + " " + key2 + "=" + value2);
    }
}
