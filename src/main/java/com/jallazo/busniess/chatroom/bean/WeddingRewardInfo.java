/*
 * Describes one wedding gift reward and the user who receives it. The nested "receiver" object
 * from the JSON is flattened into this bean's own fields. parse is the only method that reads
 * JSON, and the no-argument constructor leaves every field unset so the setters can fill it.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class WeddingRewardInfo implements Serializable {
    private String giftId;
    private int giftNum;
    private String itemName;
    private String dPrice;
    private String staticIcon;

    private String nickName;
    private String headImage;
    private String sex;
    private String inviteCode;
    private String accid;

    public WeddingRewardInfo() {
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getStaticIcon() {
        return staticIcon;
    }

    public void setStaticIcon(String staticIcon) {
        this.staticIcon = staticIcon;
    }

    public String getdPrice() {
        return dPrice;
    }

    public void setdPrice(String dPrice) {
        this.dPrice = dPrice;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    /**
     * Returns null for a null object instead of throwing, so callers have to check the result. The
     * gift fields use snake_case keys, except "dPrice". Any that are missing become "" or 0
     * through the opt getters.
     */
    public static WeddingRewardInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        WeddingRewardInfo bean = new WeddingRewardInfo();
        bean.setGiftId(jsonObject.optString("gift_id"));
        bean.setItemName(jsonObject.optString("item_name"));
        bean.setGiftNum(jsonObject.optInt("gift_num"));
        bean.setStaticIcon(jsonObject.optString("static_icon"));
        bean.setdPrice(jsonObject.optString("dPrice"));
        // optJSONObject gives null when "receiver" is missing or is not an object. In that case
        // the five user fields stay null, unlike the gift fields, which become empty strings. For
        // example, {"gift_id":"7"} yields giftId "7", itemName "", giftNum 0 and nickName null.
        JSONObject object = jsonObject.optJSONObject("receiver");
        if (object != null) {
            bean.setAccid(object.optString("accid"));
            bean.setNickName(object.optString("nickName"));
            bean.setHeadImage(object.optString("headImage"));
            bean.setSex(object.optString("sex"));
            bean.setInviteCode(object.optString("inviteCode"));
        }
        return bean;
    }
}
