/*
 * Bundles a room's identity (account id, invite code, room id) with an operation code and name, an
 * xMinute value, warning text and a list of PowerWarningInfo entries. It only stores these values
 * through accessors and performs no checks.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import java.util.List;

public class MorePowerBean implements Serializable {

    //房间accId
    private String mAccId;
    //房间inviteCode
    private String mInviteCode;
    //房间roomId
    private String mRoomId;

    private String opCode;
    private String opName;
    /**
     * Kept as a String, so it must be parsed before any time arithmetic.
     */
    private String xMinute;
    //警告内容
    private String warnContent;

    /**
     * 警告提示列表
     */
    private List<PowerWarningInfo> powerWarningInfoList;

    /**
     * Returns the stored list reference itself, so changes made through it show up in this bean;
     * it is null until setPowerWarningInfoList is called.
     */
    public List<PowerWarningInfo> getPowerWarningInfoList() {
        return powerWarningInfoList;
    }

    public void setPowerWarningInfoList(List<PowerWarningInfo> powerWarningInfoList) {
        this.powerWarningInfoList = powerWarningInfoList;
    }

    /**
     * Accessor names keep the m prefix of the field, as in getmAccId.
     */
    public String getmAccId() {
        return mAccId;
    }

    public void setmAccId(String mAccId) {
        this.mAccId = mAccId;
    }

    public String getmInviteCode() {
        return mInviteCode;
    }

    public void setmInviteCode(String mInviteCode) {
        this.mInviteCode = mInviteCode;
    }

    public String getmRoomId() {
        return mRoomId;
    }

    public void setmRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    public String getOpCode() {
        return opCode;
    }

    public void setOpCode(String opCode) {
        this.opCode = opCode;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public String getxMinute() {
        return xMinute;
    }

    public void setxMinute(String xMinute) {
        this.xMinute = xMinute;
    }

    public String getWarnContent() {
        return warnContent;
    }

    public void setWarnContent(String warnContent) {
        this.warnContent = warnContent;
    }
}
