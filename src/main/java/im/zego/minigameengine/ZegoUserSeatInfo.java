/*
 * Seat entry for a real user, mapping userID and seatIndex to the JSON keys user_id and
 * seat_index; startGame takes a list of them.
 */
package im.zego.minigameengine;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ZegoUserSeatInfo {
    /**
     * 用户 id
     */
    @SerializedName("user_id")
    public String userID;

    /**
     * 位置信息
     */
    @SerializedName("seat_index")
    public int seatIndex;

    public ZegoUserSeatInfo(String userID, int seatIndex) {
        this.userID = userID;
        this.seatIndex = seatIndex;
    }
}
