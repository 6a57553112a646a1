package com.jallazo.busniess.im.bean;

/**
 * Whether the current user has blacklisted another user: the other user's id and the status text.
 */
public class IsBlackBean {
    private String uid;
    private String status;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
