/*
 * Game function entry that Gson fills from the JSON keys label and name.
 */
package im.zego.minigameengine;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏功能标识
 */
@Keep
public class ZegoGameFunction {

    @SerializedName("label")
    public String label;

    @SerializedName("name")
    public String name;
}
