/*
 * Serializable description of the chat a chat screen opens with, so that it can be passed in an
 * Intent. It holds the chat type and id, the display name, avatar, gender and remark, an account
 * id, and a room id with an audio-room flag.
 */
package com.jallazo.busniess.im.layout.base;

import java.io.Serializable;

/**
 * 聊天页面的会话信息，随 Intent 传递
 */
public class ChatInfo implements Serializable {

    /**
     * 1 单聊, 2 群聊
     */
    private int type;
    /**
     * 单聊为对方的 IM id，群聊为群 id
     */
    private String id;
    private String chatName;
    private String accId;
    private String roomId;
    private boolean enterAudioRoom;
    private String headUrl;
    private int gender;
    private String remark;

    /**
     * Type and remark have setters but no getters in this class; they still travel with the other
     * fields when the object is serialized.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isEnterAudioRoom() {
        return enterAudioRoom;
    }

    public void setEnterAudioRoom(boolean enterAudioRoom) {
        this.enterAudioRoom = enterAudioRoom;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
