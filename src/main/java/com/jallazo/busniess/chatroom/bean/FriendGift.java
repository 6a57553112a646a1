/*
 * Friend-gift data built through parse() from a JSON object and read through getters.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 交友礼物
 */
public class FriendGift implements Serializable {
    private String giftId;
    private String giftName;
    private String giftIcon;
    private int price;
    /**
     * 新用户价格, 为空时没有优惠
     */
    private String newUserPrice;

    /**
     * opt* calls mean missing keys give "" for the strings and 0 for price instead of throwing; a
     * null json throws NullPointerException. An absent newUserPrice becomes "", the no-discount
     * case.
     */
    public static FriendGift parse(JSONObject json) {
        FriendGift gift = new FriendGift();
        gift.giftId = json.optString("giftId");
        gift.giftName = json.optString("giftName");
        gift.giftIcon = json.optString("giftIcon");
        gift.price = json.optInt("price");
        gift.newUserPrice = json.optString("newUserPrice");
        return gift;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public int getPrice() {
        return price;
    }

    public String getNewUserPrice() {
        return newUserPrice;
    }
}
