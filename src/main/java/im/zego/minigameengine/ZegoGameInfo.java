/*
 * Basic game record whose fields map to snake_case JSON keys such as mini_game_id and mg_name, and
 * whose string form is JSON.
 */
package im.zego.minigameengine;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import im.zego.minigameengine.util.JsonUtils;

import java.util.List;

/**
 * 游戏信息
 */
@Keep
public class ZegoGameInfo {

    @SerializedName("mini_game_id")
    public String gameID;

    @SerializedName("mg_name")
    public String gameName;

    @SerializedName("game_mode")
    public List<Integer> gameMode;

    @SerializedName("thumbnail")
    public String thumbnail;

    @SerializedName("desc")
    public String gameDesc;

    @Override
    public String toString() {
        // Uses the shared Gson instance, so the text follows the serialized key names.
        return JsonUtils.GSON.toJson(this);
    }
}
