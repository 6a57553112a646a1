/*
 * Records the relation from fromAccId to toAccId: an int status, the relation codes it can be
 * checked against, a CP type, the highest level and two time values. All of it is held through
 * plain accessors.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class RoomFriendRelation implements Serializable {
    public static final int NON_FRIENDS = 1;//非朋友关系
    public static final int FRIENDS_NOT_CP = 2;//普通朋友
    public static final int FRIENDS_CP = 3;//CP朋友
    /**
     * A String, unlike the int status codes, so matching it against highestLevel needs equals
     * rather than ==, which compares references.
     */
    public static final String HIGH_CP_LEVEL = "1";//CP最高等级

    /**
     * Defaults to 0 when never set, a value that equals none of NON_FRIENDS, FRIENDS_NOT_CP or
     * FRIENDS_CP.
     */
    private int status;
    private String cpType;
    private String highestLevel;
    /**
     * Both time values are plain strings; no format is checked here.
     */
    private String buildTime;
    private String relationTime;
    private String fromAccId;
    private String toAccId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCpType() {
        return cpType;
    }

    public void setCpType(String cpType) {
        this.cpType = cpType;
    }

    public String getHighestLevel() {
        return highestLevel;
    }

    public void setHighestLevel(String highestLevel) {
        this.highestLevel = highestLevel;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public String getRelationTime() {
        return relationTime;
    }

    public void setRelationTime(String relationTime) {
        this.relationTime = relationTime;
    }

    public String getToAccId() {
        return toAccId;
    }

    public void setToAccId(String toAccId) {
        this.toAccId = toAccId;
    }

    public String getFromAccId() {
        return fromAccId;
    }

    public void setFromAccId(String fromAccId) {
        this.fromAccId = fromAccId;
    }
}
