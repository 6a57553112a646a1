/*
 * Represents the red packet currently present in a group or room, built from a JSON object whose
 * keys mix camelCase and snake_case. parse reads the scalar fields, then up to three users from
 * two arrays. The first entry of "users" becomes the sender, and the first two entries of
 * "weddings" become the from and target users. cateId drives the category checks: 1 is a wedding
 * packet and 2 is a sugar packet.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExistingPack implements Serializable {

    /**
     * groupId : 170819f069daad4-ac11000100000337-e2ZTMD9
     * roomId : e2ZTMD9
     * order_id : 170819f069daad4-ac11000100000337-0000015424
     * pack_id : 127
     * ttl_active : 1530701101000
     * ttl : 5
     * cate_id : 1
     * cate_name : 婚礼红包
     * pack_price : 9999999
     */

    private String groupId;
    private String roomId;
    private String orderId;
    private String sender;
    private String packId;
    /**
     * ttlActive and ttl are kept as the longs received; nothing here converts their units or
     * compares them with the current time.
     */
    private long ttlActive;
    private long ttl;
    private int cateId;
    private String cateName;
    /**
     * The price stays a string, so values such as 9999999 pass through without numeric parsing.
     */
    private String packPrice;

    private WeddingUserInfo senderGiftUser;
    private WeddingUserInfo fromUser;
    private WeddingUserInfo targetUser;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public long getTtlActive() {
        return ttlActive;
    }

    public void setTtlActive(long ttlActive) {
        this.ttlActive = ttlActive;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }


    public String getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(String packPrice) {
        this.packPrice = packPrice;
    }

    public WeddingUserInfo getFromUser() {
        return fromUser;
    }

    public void setFromUser(WeddingUserInfo fromUser) {
        this.fromUser = fromUser;
    }

    public WeddingUserInfo getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(WeddingUserInfo targetUser) {
        this.targetUser = targetUser;
    }

    public WeddingUserInfo getSenderGiftUser() {
        return senderGiftUser;
    }

    public void setSenderGiftUser(WeddingUserInfo senderGiftUser) {
        this.senderGiftUser = senderGiftUser;
    }

    /**
     * Uses cateId only and ignores cate_name, so a packet with cate_id 1 counts as a wedding
     * packet whatever its name.
     */
    public boolean isWeddingPack(){
        return cateId == 1;
    }

    /**
     * A missing cate_id parses to 0, which makes both this check and isWeddingPack return false.
     */
    public boolean isSugarPack(){
        return cateId == 2;
    }

    /**
     * Always builds a new instance, and jo must be non-null. Absent keys give "" or 0, and the
     * three user fields stay null when their array is missing or too short.
     */
    public static ExistingPack parse(JSONObject jo) {
        ExistingPack pack = new ExistingPack();
        pack.setGroupId(jo.optString("groupId"));
        pack.setRoomId(jo.optString("roomId"));
        pack.setOrderId(jo.optString("order_id"));
        pack.setSender(jo.optString("sender"));
        pack.setPackId(jo.optString("pack_id"));
        pack.setTtlActive(jo.optLong("ttl_active"));
        pack.setTtl(jo.optLong("ttl"));
        pack.setCateId(jo.optInt("cate_id"));
        pack.setCateName(jo.optString("cate_name"));
        pack.setPackPrice(jo.optString("pack_price"));

        JSONArray users = jo.optJSONArray("users");
        // The length check keeps index 0 from being read on an empty array; any entries after the
        // first are ignored.
        if (users != null && users.length() > 0){
            pack.setSenderGiftUser(WeddingUserInfo.parse(users.optJSONObject(0)));
        }

        JSONArray ja = jo.optJSONArray("weddings");
        if (ja != null){
            if (ja.length() > 0) {
                pack.setFromUser(WeddingUserInfo.parse(ja.optJSONObject(0)));
            }
            // With a one-element "weddings" array, only fromUser is set and targetUser stays null;
            // any third or later element is ignored.
            if (ja.length() > 1) {
                pack.setTargetUser(WeddingUserInfo.parse(ja.optJSONObject(1)));
            }
        }
        return pack;
    }
}
