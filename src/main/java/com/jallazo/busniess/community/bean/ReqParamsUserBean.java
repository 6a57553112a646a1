package com.jallazo.busniess.community.bean;

import java.io.Serializable;

/**
 * The user a like or an action is about, as sent to the server.
 */
public class ReqParamsUserBean implements Serializable {
    private String userId;
    private String userName;
    private String avatar;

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
}
