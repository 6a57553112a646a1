/*
 * Collects the parameters for sending a gift to another user: gift and target ids, gift and join
 * sources, room and group ids, live-type codes, owner and host ids, invite and heartbeat flags, a
 * relation id and a price. All values are plain mutable fields set by callers. The only derived
 * output is getExtParams, which packs just the two enter live-type fields into a JSON string.
 * Every field except heartbeatMode is held as a string, including flag-like values such as
 * isInvite.
 */
package com.jallazo.busniess.chatroom.bean;

import com.jallazo.lib.common.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SendFriendGiftParam implements Serializable {

    /**
     * Source codes are kept as strings; the note beside each gives the screen path it stands for.
     */
    public static final String FRIEND_SOURCE_DETAIL = "2";  //钱包-用户信息-送礼物
    public static final String FRIEND_SOURCE_DY_TO_DETAIL = "3";  //动态-用户信息-送礼物
    public static final String FRIEND_SOURCE_SINGLE = "4";  //房间-关注列表-打开单聊
    public static final String FRIEND_SOURCE_FAMILY_GROUP = "5";  //个人详情-群聊
    public static final String FRIEND_SOURCE_SMALL_GROUP = "6";  //个人详情-小群聊

    private String giftSource;
    private String giftId;
    private String targetAccid;
    private String joinSource;
    private String roomId;
    private String groupId;
    private String liveType;//直播类型
    private String subLiveType;//直播子类型
    private String enterLiveType;//直播类型
    private String enterSubLiveType;//直播子类型
    private String ownerAccid;//房主accid
    private String hostAccid;//主播accid
    private String isInvite;// 是否是推荐礼物 1是0否
    private String familyGroupId;
    private String smallGroupId;
    private String relationId;
    private String price;
    /**
     * Kept as an int, unlike isInvite, which holds its 1/0 as a string.
     */
    private int heartbeatMode;//是否是虚拟心动礼物 1是0否

    public String getGiftSource() {
        return giftSource;
    }

    public void setGiftSource(String giftSource) {
        this.giftSource = giftSource;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getTargetAccid() {
        return targetAccid;
    }

    public void setTargetAccid(String targetAccid) {
        this.targetAccid = targetAccid;
    }

    public String getJoinSource() {
        return joinSource;
    }

    public void setJoinSource(String joinSource) {
        this.joinSource = joinSource;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getSubLiveType() {
        return subLiveType;
    }

    public void setSubLiveType(String subLiveType) {
        this.subLiveType = subLiveType;
    }

    public String getEnterLiveType() {
        return enterLiveType;
    }

    public void setEnterLiveType(String enterLiveType) {
        this.enterLiveType = enterLiveType;
    }

    public String getEnterSubLiveType() {
        return enterSubLiveType;
    }

    public void setEnterSubLiveType(String enterSubLiveType) {
        this.enterSubLiveType = enterSubLiveType;
    }

    public String getOwnerAccid() {
        return ownerAccid;
    }

    public void setOwnerAccid(String ownerAccid) {
        this.ownerAccid = ownerAccid;
    }

    public String getHostAccid() {
        return hostAccid;
    }

    public void setHostAccid(String hostAccid) {
        this.hostAccid = hostAccid;
    }

    public String getIsInvite() {
        return isInvite;
    }

    public void setIsInvite(String isInvite) {
        this.isInvite = isInvite;
    }

    public String getFamilyGroupId() {
        return familyGroupId;
    }

    public void setFamilyGroupId(String familyGroupId) {
        this.familyGroupId = familyGroupId;
    }

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public void setSmallGroupId(String smallGroupId) {
        this.smallGroupId = smallGroupId;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getHeartbeatMode() {
        return heartbeatMode;
    }

    public void setHeartbeatMode(int heartbeatMode) {
        this.heartbeatMode = heartbeatMode;
    }

    /**
     * Builds a JSON object holding enter_live_type and enter_sub_live_type and returns its text.
     * Each value is added only when StringUtils.isEmpty reports it non-empty. liveType and
     * subLiveType are never included, only the enter variants. For example, enterLiveType "1" with
     * enterSubLiveType unset gives {"enter_live_type":"1"}. Any exception while building is
     * printed and also ends in an empty string, so the result is never null.
     */
    public String getExtParams() {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!StringUtils.isEmpty(getEnterLiveType())) {
                jsonObject.put("enter_live_type", getEnterLiveType());
            }
            if (!StringUtils.isEmpty(getEnterSubLiveType())) {
                jsonObject.put("enter_sub_live_type", getEnterSubLiveType());
            }
            // An object with no keys is returned as "" rather than "{}", so callers see one empty
            // form whether nothing was set or building failed.
            if (jsonObject.length() > 0) {
                return jsonObject.toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
