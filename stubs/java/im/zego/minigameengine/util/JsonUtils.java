// Stand-in for the unserved Zego mini-game engine (its game service is not here): the JSON writer of the engine protocols.
package im.zego.minigameengine.util;

import com.google.gson.Gson;

public class JsonUtils {
    public static final Gson gson = new Gson();
    public static final Gson GSON = gson;
    public static final JsonUtils INSTANCE = new JsonUtils();

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
