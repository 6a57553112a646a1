/*
 * Carries the values for one IM message request: the content (text data, image or audio path,
 * duration), the peer (invite code, account id, sex), a group of last-* values, the IM, room,
 * family and small-group ids, a group display name and avatar, and skip-check settings. It is a
 * plain mutable bean with no validation and no logic, and every getter returns exactly what its
 * matching setter stored. A field that is never set keeps the Java default: 0 for int and long,
 * false for boolean, null for String.
 */
package com.jallazo.busniess.im.bean;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so Java computes the version id
 * from the class shape. Adding, removing or retyping a field changes that id, and instances
 * serialized before the change then fail to deserialize. All fields are primitives or Strings, so
 * the whole object can be serialized.
 */
public class IMMessageParams implements Serializable{
    /**
     * msgType and messageType are two separate int fields. Nothing here links them, so setting one
     * leaves the other unchanged, at 0 if it was never set.
     */
    private int msgType;
    private String data;
    private String imagePath;
    private String audioPath;
    /**
     * No unit is enforced on duration; it is 0 until setDuration is called.
     */
    private long duration;

    private int childTipsType;
    private String toInviteCode;
    private String toAccId;
    private int otherSex;
    /**
     * lastMType, lastMId, lastMId2, lastAccId and lastMTime are stored independently; the bean
     * does not require them to be set together.
     */
    private int lastMType;
    private String lastMId;
    private String lastMId2;
    private String lastAccId;
    private long lastMTime;

    private int messageType;
    private String imId;

    /**
     * idType stays 0 unless it is set explicitly.
     */
    private int idType;
    //群昵称
    private String faceName;
    //群头像
    private String faceUrl;
    //是否是群头像
    private String isRelativeFace;

    //是否无需检查
    private boolean noCheck;
    private String roomId;
    private String familyId;
    //用户所在的家族
    private String userFamilyId;
    private String smallGroupId;

    //小群分组
    private String groupType;
    //无需检查的消息类型
    private String noCheckMsgType;

    public String getNoCheckMsgType() {
        return noCheckMsgType;
    }

    public void setNoCheckMsgType(String noCheckMsgType) {
        this.noCheckMsgType = noCheckMsgType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getChildTipsType() {
        return childTipsType;
    }

    public void setChildTipsType(int childTipsType) {
        this.childTipsType = childTipsType;
    }

    public String getToInviteCode() {
        return toInviteCode;
    }

    public void setToInviteCode(String toInviteCode) {
        this.toInviteCode = toInviteCode;
    }

    public String getToAccId() {
        return toAccId;
    }

    public void setToAccId(String toAccId) {
        this.toAccId = toAccId;
    }

    public int getOtherSex() {
        return otherSex;
    }

    public void setOtherSex(int otherSex) {
        this.otherSex = otherSex;
    }

    public int getLastMType() {
        return lastMType;
    }

    public void setLastMType(int lastMType) {
        this.lastMType = lastMType;
    }

    public String getLastMId() {
        return lastMId;
    }

    public void setLastMId(String lastMId) {
        this.lastMId = lastMId;
    }

    public String getLastMId2() {
        return lastMId2;
    }

    public void setLastMId2(String lastMId2) {
        this.lastMId2 = lastMId2;
    }

    public String getLastAccId() {
        return lastAccId;
    }

    public void setLastAccId(String lastAccId) {
        this.lastAccId = lastAccId;
    }

    public long getLastMTime() {
        return lastMTime;
    }

    public void setLastMTime(long lastMTime) {
        this.lastMTime = lastMTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getIsRelativeFace() {
        return isRelativeFace;
    }

    public void setIsRelativeFace(String isRelativeFace) {
        this.isRelativeFace = isRelativeFace;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isNoCheck() {
        return noCheck;
    }

    public void setNoCheck(boolean noCheck) {
        this.noCheck = noCheck;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getUserFamilyId() {
        return userFamilyId;
    }

    public void setUserFamilyId(String userFamilyId) {
        this.userFamilyId = userFamilyId;
    }

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public void setSmallGroupId(String smallGroupId) {
        this.smallGroupId = smallGroupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
