package com.jallazo.busniess.community.bean;

import java.io.Serializable;

/**
 * The user to follow, as sent to the server.
 */
public class ReqParamsFollowBean implements Serializable {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
