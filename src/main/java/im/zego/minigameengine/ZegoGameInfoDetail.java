/*
 * Adds to the basic game record the per-game detail fields: stake multiple and stakes, safe and
 * design sizes, orientation, venue levels and the player list.
 */
package im.zego.minigameengine;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 游戏详细信息
 */
@Keep
public class ZegoGameInfoDetail extends ZegoGameInfo {
    /**
     * 最小下注倍数
     */
    @SerializedName("spin_multiple")
    public int minCoinMultiples;

    /**
     * 底注数
     */
    @SerializedName("spin")
    public List<Long> coin;

    /**
     * 游戏安全高度
     */
    @SerializedName("safe_height")
    public int safeHeight;

    /**
     * 场景模式
     */
    @SerializedName("venue_level")
    public List<Integer> sceneMode;

    /**
     * 适配高度
     */
    @SerializedName("design_height")
    public int designHeight;

    /**
     * 适配宽度
     */
    @SerializedName("design_width")
    public int designWidth;

    /**
     * 游戏方向
     */
    @SerializedName("game_orientation")
    public int gameOrientation;

    /**
     * Named playerNum in code but read from the JSON key player, so the Java field can be renamed
     * while the annotation stays.
     */
    @SerializedName("player")
    public List<Integer> playerNum;
}
