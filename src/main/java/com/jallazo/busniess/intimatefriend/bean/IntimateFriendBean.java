/*
 * Read-only entry for one friend in the circle; with no setters, its values come only from
 * deserialization.
 */
package com.jallazo.busniess.intimatefriend.bean;

import java.io.Serializable;

/**
 * 密友圈中的一位密友: 关系等级和名称, 亲密值, 是否锁定(1 为锁定)
 */
public class IntimateFriendBean implements Serializable {
    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImage;
    /**
     * level is a String while value is an int, so an absent value reads as 0 but an absent level
     * reads as null.
     */
    private String level;
    private String relationName;
    private int value;
    private int lock;
    private long createTime;

    public String getAccid() {
        return accid;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getLevel() {
        return level;
    }

    public String getRelationName() {
        return relationName;
    }

    public int getValue() {
        return value;
    }

    public int getLock() {
        return lock;
    }

    public long getCreateTime() {
        return createTime;
    }
}
