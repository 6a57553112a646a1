/*
 * Holds the user sitting on a seat, the value handed to RoomBridgeCallback.onUserClick; accid and
 * inviteCode match the keys RoomManager.getSeat accepts besides a seat id, so either one finds
 * this user's seat.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

/**
 * 麦位上的用户
 */
public class SeatUser implements Serializable {
    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImg;
    private String userRole;
    private String age;
    private String sex;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
