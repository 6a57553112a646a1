/*
 * Read-only apply-list entry that getApplyList converts from each element of the list string; with
 * no setters, its fields are filled only from JSON.
 */
package com.jallazo.busniess.intimatefriend.bean;

import java.io.Serializable;

/**
 * 一条密友申请, status 1-4 为申请的处理状态
 */
public class IntimateFriendApplyBean implements Serializable {
    private String id;
    private String accid;
    private String nickName;
    private String headImage;
    /**
     * status and createTime are primitives, so missing keys read as 0.
     */
    private int status;
    private long createTime;

    public String getId() {
        return id;
    }

    public String getAccid() {
        return accid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }
}
