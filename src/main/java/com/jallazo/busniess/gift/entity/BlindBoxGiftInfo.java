/*
 * Builds a blind-box gift record from a JSON object. parse copies the top-level fields and, when a
 * non-empty "gift" object is present, maps it into a GiftEntity together with its two tag infos
 * and its optional suit configuration. The getters and setters only hold the parsed values.
 */
package com.jallazo.busniess.gift.entity;

import java.io.Serializable;

import org.json.JSONObject;

import com.jallazo.busniess.gift.suit.parser.SuitGiftConfParser;

/**
 * 盲盒礼物信息
 */
public class BlindBoxGiftInfo implements Serializable {

    /**
     * 礼物id
     */
    private String giftId;

    private String token;

    private int times;

    private int boxType;

    private GiftEntity gift;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getBoxType() {
        return boxType;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public GiftEntity getGift() {
        return gift;
    }

    public void setGift(GiftEntity gift) {
        this.gift = gift;
    }

    /**
     * jo must be non-null, because it is dereferenced directly. Missing keys fall back to the
     * org.json defaults: "" for strings and 0 for ints.
     */
    public static BlindBoxGiftInfo parse(JSONObject jo) {
        BlindBoxGiftInfo info = new BlindBoxGiftInfo();
        info.setGiftId(jo.optString("gift_id"));
        info.setToken(jo.optString("token"));
        info.setTimes(jo.optInt("times"));
        info.setBoxType(jo.optInt("box_type"));

        JSONObject gift = jo.optJSONObject("gift");
        // A missing or empty "gift" object leaves gift null, so callers of getGift must check for
        // null.
        if (gift != null && gift.length() > 0) {
            GiftEntity giftEntity = new GiftEntity();
            giftEntity.setGiftId(gift.optString("gift_id"));
            // The display name is read from the "item_name" key.
            giftEntity.setGiftName(gift.optString("item_name"));
            giftEntity.setGiftLevel(gift.optString("gift_level"));
            giftEntity.setStaticIcon(gift.optString("static_icon"));
            giftEntity.setSpecialIcon(gift.optString("special_icon"));
            giftEntity.setIsAnimation(gift.optString("is_animation"));
            giftEntity.setIsNew(gift.optString("is_new"));
            giftEntity.setTextPrice(gift.optString("text_price"));
            giftEntity.setTextRemark(gift.optString("text_remark"));
            giftEntity.setPayType(gift.optInt("pay_type"));
            giftEntity.setPkd(gift.optString("pkd"));
            giftEntity.setPrivilegeOption(gift.optInt("privilege_option"));
            //礼物标签信息
            JSONObject giftTag = gift.optJSONObject("gift_tag");
            // GiftTagInfo.parse returns null when the tag object is absent or has no text, color
            // or heads, so either tag info may be null.
            giftEntity.setGiftTagInfo(GiftTagInfo.parse(giftTag));
            giftEntity.setGiftTagInfo2(GiftTagInfo.parse(gift.optJSONObject("gift_tag2")));
            JSONObject suitObject = gift.optJSONObject("add_suit");
            // Suit configuration is set only when "add_suit" is present; otherwise this method
            // does not touch it.
            if (suitObject != null) {
                giftEntity.setSuitGiftConf(SuitGiftConfParser.parse(suitObject));
            }
            info.setGift(giftEntity);
        }

        return info;
    }
}
