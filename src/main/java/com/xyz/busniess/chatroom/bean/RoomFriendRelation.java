/*
 * Serializable model of the relation between two accounts: an int status code, a cp type, two time
 * strings, a highest level string and the from and to account ids. It is filled only through its
 * setters; nothing in the class parses or checks the values.
 */
package com.xyz.busniess.chatroom.bean;

import java.io.Serializable;

public class RoomFriendRelation implements Serializable {
    /**
     * Codes meant for the status field; setStatus accepts any int and nothing here checks that the
     * value is one of these three.
     */
    public static final int NON_FRIENDS = 1;
    public static final int FRIENDS_NOT_CP = 2;
    public static final int FRIENDS_CP = 3;
    /**
     * A string code, unlike the int status codes above; it is compared by value, so callers need
     * an equals check, not ==.
     */
    public static final String HIGH_CP_LEVEL = "1";

    private int status;
    private String cpType;
    /**
     * Both times are kept as raw strings; no date parsing or format check happens here.
     */
    private String buildTime;
    private String relationTime;
    private String highestLevel;
    /**
     * From and to ids are stored separately, so the relation has a direction as stored.
     */
    private String toAccId;
    private String fromAccId;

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
