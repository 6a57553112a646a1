/*
 * Serializable model of one mic seat, built from a seat JSON object by parser. parser copies the
 * seat's own fields. It builds a CpUserInfo opposite user only when the nested cpInfo has a
 * non-empty accid. It builds a SeatUser from fields on the same object when that object has a
 * non-empty accid, so an empty seat has a null user. The isChecked selection flag is never read
 * from JSON and is left to UI code through setChecked.
 */
package com.xyz.busniess.chatroom.bean;

import com.xyz.lib.common.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Seat implements Serializable {
    /**
     * Only the value 2 has a meaning in this class, through isCompere.
     */
    private int type;
    private String channelId;
    /**
     * 座位的id
     */
    private String id;
    private String roomId;
    /**
     * Defaults to 0 when the JSON has no mikeNo.
     */
    private int mikeNo;
    private String sexLimitType;
    /**
     * 当前选中的麦位
     */
    private boolean isChecked;
    /**
     * 单 cp 对应的 cp 对象
     */
    private CpUserInfo oppositeUser;
    /**
     * Null means nobody sits on the seat; parser sets it from the seat object's own accid.
     */
    private SeatUser user;
    private boolean cuteSister;

    public boolean isCuteSister() {
        return cuteSister;
    }

    public void setCuteSister(boolean cuteSister) {
        this.cuteSister = cuteSister;
    }

    /**
     * Any type other than 2, including the default 0, counts as not a compere seat.
     */
    public boolean isCompere() {
        return type == 2;
    }

    public SeatUser getUser() {
        return user;
    }

    public void setUser(SeatUser user) {
        this.user = user;
    }


    public CpUserInfo getOppositeUser() {
        return oppositeUser;
    }

    public void setOppositeUser(CpUserInfo oppositeUser) {
        this.oppositeUser = oppositeUser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMikeNo() {
        return mikeNo;
    }

    public void setMikeNo(int mikeNo) {
        this.mikeNo = mikeNo;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSexLimitType() {
        return sexLimitType;
    }

    public void setSexLimitType(String sexLimitType) {
        this.sexLimitType = sexLimitType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * The object must not be null, since its fields are read without a check.
     */
    public static Seat parser(JSONObject object) {
        Seat seat = new Seat();
        seat.setId(object.optString("id"));
        seat.setMikeNo(object.optInt("mikeNo"));
        seat.setRoomId(object.optString("roomId"));
        seat.setSexLimitType(object.optString("sexLimitType"));
        seat.setType(object.optInt("type"));
        seat.setChannelId(object.optString("channelId"));
        JSONObject cpInfo = object.optJSONObject("cpInfo");
        // No cpInfo, or a cpInfo with an empty accid, leaves oppositeUser null.
        if (cpInfo != null) {
            String accid = cpInfo.optString("accid");
            if (!StringUtils.isEmpty(accid)) {
                CpUserInfo cpUserInfo = new CpUserInfo();
                cpUserInfo.setAccid(accid);
                cpUserInfo.setHeadImg(cpInfo.optString("headImage"));
                cpUserInfo.setLevel(cpInfo.optString("level"));
                cpUserInfo.setLevelType(cpInfo.optInt("levelType"));
                seat.setOppositeUser(cpUserInfo);
            }
        }
        seat.setCuteSister(object.optBoolean("cuteSister"));
        // The occupant's fields sit on the seat object itself, not in a nested object. This accid
        // is separate from the cp accid read above.
        String accid = object.optString("accid");
        // optString returns "" for a missing key, so a seat JSON without accid counts as empty.
        if (StringUtils.isEmpty(accid)) {
            // Set to null explicitly even though a new Seat already has no user, which makes the
            // empty-seat case plain.
            seat.setUser(null);
        } else {
            SeatUser user = new SeatUser();
            user.setAccid(accid);
            user.setInviteCode(object.optString("inviteCode"));
            user.setNickName(object.optString("nickName"));
            user.setHeadImg(object.optString("headImg"));
            user.setUserRole(object.optString("userRole"));
            user.setAge(object.optString("age"));
            user.setSex(object.optString("sex"));
            seat.setUser(user);
        }

        return seat;
    }
}
