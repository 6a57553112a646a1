/*
 * Extends the public game info with server-only fields such as bitrates, frame rate, orientation,
 * design size, player counts, coin options and cloud type, as parsed from the game-info response.
 * Gson fills it through its no-arg constructor, so spin_multiple defaults to 1 when absent.
 */
package im.zego.minigameengine.protocol;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import im.zego.minigameengine.ZegoGameInfo;
import im.zego.minigameengine.ZegoGameInfoDetail;
import im.zego.minigameengine.util.JsonUtils;

import java.util.List;

@Keep
public class ZegoGameInfoRawData extends ZegoGameInfo {
    @SerializedName("min_bitrate")
    public int minBitrate;
    @SerializedName("max_bitrate")
    public int maxBitrate;
    @SerializedName("fps")
    public int fps;
    @SerializedName("game_orientation")
    public int gameOrientation;
    @SerializedName("safe_height")
    public int safeHeight;
    @SerializedName("design_width")
    public int designWidth;
    @SerializedName("design_height")
    public int designHeight;
    @SerializedName("venue_level")
    public List<Integer> sceneMode;
    @SerializedName("mg_url")
    public String gameUrl;
    @SerializedName("player")
    public List<Integer> playerNum;
    @SerializedName("spin")
    public List<Long> coin;
    @SerializedName("spin_multiple")
    public int minCoinMultiples = 1;
    @SerializedName("CloudType")
    public int cloudType;

    /**
     * Converts by serializing this object, inherited fields included, to JSON and parsing that
     * into ZegoGameInfoDetail, so only fields whose serialized names match are carried over.
     */
    public ZegoGameInfoDetail toZegoMiniGameInfoDetail() {
        String json = JsonUtils.gson.toJson(this);
        return JsonUtils.gson.fromJson(json, ZegoGameInfoDetail.class);
    }
}
