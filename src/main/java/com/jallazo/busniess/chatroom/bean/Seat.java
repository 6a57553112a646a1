/*
 * Models one microphone seat of a room and builds it from a server JSON element through parser.
 * parser copies the seat's own keys, then attaches a CP partner from cpInfo, a SeatUser only when
 * accid is non-empty, and a head frame. isCompere and isCloseSpeak then derive flags from type and
 * closedSpeak.
 */
package com.jallazo.busniess.chatroom.bean;

import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Seat implements Serializable {

    public static final int OPEN_SPEAK = 1;//开
    public static final int CLOSED_SPEAK = 0;//闭


    private String id;
    private int mikeNo;//麦序号
    private String roomId;//房间id
    private String sexLimitType;
    private int type;//2：房主麦位
    private String channelId;//通道id
    private SeatUser user;
    /**
     * Filled from the mikeVoice key, not from a key of its own name. A missing key gives 0, which
     * equals CLOSED_SPEAK.
     */
    private int closedSpeak;
    /**
     * Not read by parser, so every parsed seat starts unchecked until setChecked is called.
     */
    private boolean isChecked;
    private PropHeadFrame propHeadFrame;
    private CpUserInfo oppositeUser;


    private boolean cuteSister;

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
        this.propHeadFrame = propHeadFrame;
    }

    public boolean isCuteSister() {
        return cuteSister;
    }

    public void setCuteSister(boolean cuteSister) {
        this.cuteSister = cuteSister;
    }

    /**
     * True only for type 2; any other value, including 0 from a missing type key, gives false.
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

    public int getClosedSpeak() {
        return closedSpeak;
    }

    public void setClosedSpeak(int closedSpeak) {
        this.closedSpeak = closedSpeak;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    /**
     * Only 0 counts as closed: 1 gives false, and so does any other non-zero value, such as 5.
     */
    public boolean isCloseSpeak() {
        return closedSpeak == CLOSED_SPEAK;
    }

    /**
     * json must be non-null, since it is dereferenced at once. Missing string keys become empty
     * strings and missing ints become 0, so a parse never fails on absent keys.
     */
    public static Seat parser(JSONObject json) {
        Seat seat = new Seat();
        seat.setId(json.optString("id"));
        seat.setMikeNo(json.optInt("mikeNo"));
        seat.setRoomId(json.optString("roomId"));
        seat.setSexLimitType(json.optString("sexLimitType"));
        seat.setType(json.optInt("type"));
        seat.setChannelId(json.optString("channelId"));
        seat.setClosedSpeak(json.optInt("mikeVoice"));

        JSONObject cpInfoJson = json.optJSONObject("cpInfo");
        // oppositeUser is set only when cpInfo exists and its accid is non-empty by
        // StringUtils.isEmpty; otherwise it stays null.
        if (cpInfoJson != null) {
            String cpAccid = cpInfoJson.optString("accid");
            if (!StringUtils.isEmpty(cpAccid)) {
                CpUserInfo cpUserInfo = new CpUserInfo();
                cpUserInfo.setAccid(cpAccid);
                cpUserInfo.setHeadImg(cpInfoJson.optString("headImage"));
                cpUserInfo.setLevel(cpInfoJson.optString("level"));
                cpUserInfo.setLevelType(cpInfoJson.optInt("levelType"));
                seat.setOppositeUser(cpUserInfo);
            }
        }

        // Read per seat; LiveInfo.parse reads a room-level key of the same name separately.
        seat.setCuteSister(json.optBoolean("cuteSister"));

        String accid = json.optString("accid");
        // An empty accid means this seat has no user: user is set to null and none of the user
        // keys are read.
        if (StringUtils.isEmpty(accid)) {
            seat.setUser(null);
        } else {
            SeatUser user = new SeatUser();
            user.setAccid(accid);
            user.setInviteCode(json.optString("inviteCode"));
            user.setNickName(json.optString("nickName"));
            user.setHeadImg(json.optString("headImg"));
            user.setUserRole(json.optString("userRole"));
            user.setAge(json.optString("age"));
            user.setSex(json.optString("sex"));


            JSONObject propHeadFrameJson = json.optJSONObject("propHeadFrame");
            if (propHeadFrameJson != null) {
                seat.setPropHeadFrame(PropHeadFrame.parse(propHeadFrameJson));
            }
            seat.setUser(user);
        }


        // Runs whether or not a user was created, so a seat with an empty accid still gets its
        // frame. When a user exists, this parse replaces the frame set a few lines above.
        JSONObject propHeadJson = json.optJSONObject("propHeadFrame");
        if (propHeadJson != null) {
            seat.setPropHeadFrame(PropHeadFrame.parse(propHeadJson));
        }

        return seat;
    }
}
