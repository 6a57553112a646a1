/*
 * Describes the author or addressee of a comment: user id, display name, avatar url and a numeric
 * user type. Each field is read and written only through its plain getter and setter.
 */
package com.jallazo.busniess.community.bean;

import java.io.Serializable;

/**
 * The author (or addressee) of a comment.
 */
public class UserInfoBean implements Serializable {
    private String userId;
    private String userName;
    private String avatar;
    /**
     * Stays 0 until setUserType is called.
     */
    private int userType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
