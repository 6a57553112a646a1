/*
 * Carries a gift id, a cost and a remaining count as plain strings with getters and setters,
 * unlike IntimateFriendMainBean, which holds its configCost as an int.
 */
package com.jallazo.busniess.intimatefriend.bean;

import java.io.Serializable;

public class IntimateFriendConfigBean implements Serializable {
    private String giftId;              //赠送的礼物id
    private String configCost;          //赠送礼物金额
    private String remainingNum;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getConfigCost() {
        return configCost;
    }

    public void setConfigCost(String configCost) {
        this.configCost = configCost;
    }

    public String getRemainingNum() {
        return remainingNum;
    }

    public void setRemainingNum(String remainingNum) {
        this.remainingNum = remainingNum;
    }
}
