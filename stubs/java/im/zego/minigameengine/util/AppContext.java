// Stand-in for the unserved Zego mini-game engine (its game service is not here): the application context the engine works in.
package im.zego.minigameengine.util;

import android.content.Context;

public class AppContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }
}
