// Stand-in for the unserved Zego mini-game engine (its game service is not here): engine log lines.
package im.zego.minigameengine.util;

import android.util.Log;

public class Logger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
