/*
 * Robot seat entry that startGame takes as a list; its annotations map the fields to snake_case
 * JSON keys such as robot_currency_balance, and the constructor sets all five fields at once.
 */
package im.zego.minigameengine;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ZegoRobotSeatInfo {
    @SerializedName("robot_name")
    public String robotName;

    @SerializedName("seat_index")
    public int seatIndex;
    @SerializedName("robot_avatar")
    public String robotAvatar;
    @SerializedName("robot_level")
    public int robotLevel;
    /**
     * Stored as a long, so balances beyond the int range still fit.
     */
    @SerializedName("robot_currency_balance")
    public long robotBalance;

    /**
     * 构造函数
     * @param robotName 名字
     * @param seatIndex 位置
     * @param robotAvatar 头像
     * @param robotLevel 账号等级
     * @param robotBalance 账号余额
     */
    public ZegoRobotSeatInfo(String robotName, int seatIndex,  String robotAvatar, int robotLevel, long robotBalance) {
        this.robotName = robotName;
        this.seatIndex = seatIndex;
        this.robotAvatar = robotAvatar;
        this.robotLevel = robotLevel;
        this.robotBalance = robotBalance;
    }
}
