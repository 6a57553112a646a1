/*
 * Holds one friend's profile as read from a JSON object by parse, which fills fields from
 * top-level keys and from the optional nested objects cpInfo, inRoomStatus and propHeadFrame.
 * Fields stay at their defaults when a nested object is missing: null for strings and the head
 * frame, 0 for cpLevel. The class is Serializable, so any field added later must be serializable
 * as well.
 */
package com.jallazo.busniess.im.bean;

import android.text.TextUtils;

import com.jallazo.business.app.account.bean.PropHeadFrame;

import java.io.Serializable;

import org.json.JSONObject;

public class FriendBean implements Serializable {

    private String accId;
    private String avatar;
    private String nickName;
    private String gender;
    /**
     * Stored as the raw string from inRoomStatus.inRoom; isInRoom treats only "1" as being in a
     * room.
     */
    private String inRoom;
    private String inRoomStatus;
    private String roomId;
    private String age;
    /**
     * Copied from cpInfo.cpType and left at 0 when cpInfo is absent.
     */
    private int cpLevel;
    private String inviteCode;
    private PropHeadFrame propHeadFrame; //头像框

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getCpLevel() {
        return cpLevel;
    }

    public void setCpLevel(int cpLevel) {
        this.cpLevel = cpLevel;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getInRoom() {
        return inRoom;
    }

    public void setInRoom(String inRoom) {
        this.inRoom = inRoom;
    }

    public String getInRoomStatus() {
        return inRoomStatus;
    }

    public void setInRoomStatus(String inRoomStatus) {
        this.inRoomStatus = inRoomStatus;
    }

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    public boolean isInRoom() {
        // Returns false for null or any value other than "1", with "1" first so a null field is
        // tolerated.
        return TextUtils.equals("1", inRoom);
    }

    /**
     * detailJson must be non-null, since it is dereferenced directly. The opt* readers return
     * defaults instead of throwing when a key is missing or of another type, so a partial object
     * still gives a FriendBean.
     */
    public static FriendBean parse(JSONObject detailJson) {
        FriendBean friend = new FriendBean();
        friend.setAccId(detailJson.optString("accid"));
        friend.setInviteCode(detailJson.optString("inviteCode"));
        friend.setGender(detailJson.optString(""));
        friend.setAge(detailJson.optString("age"));

        JSONObject cpInfo = detailJson.optJSONObject("cpInfo");
        if(cpInfo != null) {
            friend.setCpLevel(cpInfo.optInt("cpType"));
        }

        // roomId and inRoom are read only from this nested object, so both stay null when it is
        // missing.
        JSONObject roomStatusJson = detailJson.optJSONObject("inRoomStatus");
        if(roomStatusJson != null) {
            friend.setRoomId(roomStatusJson.optString("roomId"));
            friend.setInRoom(roomStatusJson.optString("inRoom"));
        }
        friend.setNickName(detailJson.optString("nickName"));
        // The avatar URL comes from the headImage key, not a key named avatar.
        friend.setAvatar(detailJson.optString("headImage"));

        // The nested head-frame object goes to PropHeadFrame.parse only when present; otherwise
        // getPropHeadFrame returns null.
        JSONObject propSpecialIdJson = detailJson.optJSONObject("propHeadFrame");
        if(propSpecialIdJson != null){
            friend.setPropHeadFrame(PropHeadFrame.parse(propSpecialIdJson));
        }
        return friend;
    }
}
