/*
 * Component entry that Gson fills from the keys label, name and isShow, the last landing in
 * isVisible.
 */
package im.zego.minigameengine;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏组件信息
 */
@Keep
public class ZegoGameComponent {

    @SerializedName("label")
    public String label;

    @SerializedName("name")
    public String name;

    @SerializedName("isShow")
    public boolean isVisible;
}
