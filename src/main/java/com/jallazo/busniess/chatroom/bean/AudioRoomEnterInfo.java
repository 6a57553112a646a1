/*
 * Carries the parameters used when entering an audio room as a mutable serializable bean. It holds
 * the room number, the user's and the target user's identifiers, entry source details, password
 * data and game info. Every field is set and read through plain accessors with no validation or
 * parsing, so callers fill it step by step before passing it on.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

/**
 * 音频房间入口参数
 */
public class AudioRoomEnterInfo implements Serializable {

    private String id; //房间号
    private String inviteCode;//用户邀请号
    private String targetNickName;//目标用户昵称
    private String targetAccId;//目标用户accId
    private String targetInviteCode;//目标用户邀请号
    private int enterSource;//用户进入来源
    /**
     * Starts at 1 rather than 0, so an instance whose setter is never called still reports
     * sub-entry 1, while enterSource defaults to 0.
     */
    private int subEnterSource = 1; //用户进入房间的具体入口
    private String dispatchBatchId;             //智能分房唯一标识
    private String roomPassword;             //房间密码
    /**
     * Both boolean fields default to false, and their setters drop the "is" prefix
     * (setFamilyOwner, setCheckPassword), following the JavaBean convention for booleans.
     */
    private boolean isFamilyOwner;           //是否是家族长
    /**
     * Java serialization of this object fails with NotSerializableException if this reference is
     * non-null and its type is not Serializable.
     */
    private RoomGameBean roomGameInfo;       //房间游戏信息
    private boolean isCheckPassword;           //是否校验密码

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getTargetNickName() {
        return targetNickName;
    }

    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }

    public String getTargetAccId() {
        return targetAccId;
    }

    public void setTargetAccId(String targetAccId) {
        this.targetAccId = targetAccId;
    }

    public String getTargetInviteCode() {
        return targetInviteCode;
    }

    public void setTargetInviteCode(String targetInviteCode) {
        this.targetInviteCode = targetInviteCode;
    }

    public int getEnterSource() {
        return enterSource;
    }

    public void setEnterSource(int enterSource) {
        this.enterSource = enterSource;
    }

    public int getSubEnterSource() {
        return subEnterSource;
    }

    public void setSubEnterSource(int subEnterSource) {
        this.subEnterSource = subEnterSource;
    }

    public String getDispatchBatchId() {
        return dispatchBatchId;
    }

    public void setDispatchBatchId(String dispatchBatchId) {
        this.dispatchBatchId = dispatchBatchId;
    }

    public String getRoomPassword() {
        return roomPassword;
    }

    public void setRoomPassword(String roomPassword) {
        this.roomPassword = roomPassword;
    }

    public boolean isFamilyOwner() {
        return isFamilyOwner;
    }

    public void setFamilyOwner(boolean familyOwner) {
        isFamilyOwner = familyOwner;
    }

    public boolean isCheckPassword() {
        return isCheckPassword;
    }

    public void setCheckPassword(boolean checkPassword) {
        isCheckPassword = checkPassword;
    }

    public RoomGameBean getRoomGameInfo() {
        return roomGameInfo;
    }

    public void setRoomGameInfo(RoomGameBean roomGameInfo) {
        this.roomGameInfo = roomGameInfo;
    }
}
