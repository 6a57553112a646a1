/*
 * Holds a wedding room's progress values, both as numbers and as display strings, plus a level,
 * the two account ids and a status string. parse writes JSON values into an instance the caller
 * already owns and returns that same instance. One object can therefore be refreshed in place each
 * time new data arrives.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class WeddingRoomInfo implements Serializable {
    private long weddingValue;
    /**
     * The Str fields come from their own keys and are never computed from the numbers, so the two
     * forms differ whenever the payload's values do.
     */
    private String weddingValueStr;
    private long remainWeddingValue;
    private String remainWeddingValueStr;
    private long totalWeddingValue;
    private int level; // 400 普通结婚房  401 情侣结婚房
    private String levelName;
    private int maxLevel;

    private String toAccId;
    private String fromAccId;
    private String status;

    public String getWeddingValueStr() {
        return weddingValueStr;
    }

    public void setWeddingValueStr(String weddingValueStr) {
        this.weddingValueStr = weddingValueStr;
    }

    public long getWeddingValue() {
        return weddingValue;
    }

    public void setWeddingValue(long weddingValue) {
        this.weddingValue = weddingValue;
    }

    public String getRemainWeddingValueStr() {
        return remainWeddingValueStr;
    }

    public void setRemainWeddingValueStr(String remainWeddingValueStr) {
        this.remainWeddingValueStr = remainWeddingValueStr;
    }

    public long getRemainWeddingValue() {
        return remainWeddingValue;
    }

    public void setRemainWeddingValue(long remainWeddingValue) {
        this.remainWeddingValue = remainWeddingValue;
    }

    public long getTotalWeddingValue() {
        return totalWeddingValue;
    }

    public void setTotalWeddingValue(long totalWeddingValue) {
        this.totalWeddingValue = totalWeddingValue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    /**
     * maxLevel is treated as a flag: only the value 1 counts as the top level, so 0 or 2 both give
     * false.
     */
    public boolean isMaxLevel() {
        return maxLevel == 1;
    }


    /**
     * Overwrites all eleven fields, so a key missing from this payload resets the earlier value to
     * 0 or "" instead of keeping it. info must be non-null, and the returned reference is info
     * itself rather than a new object. The account keys are read as "toAccid" and "fromAccid",
     * which differ in case from the field names.
     */
    public static WeddingRoomInfo parse(WeddingRoomInfo info, JSONObject jsonObject) {
        info.setWeddingValue(jsonObject.optLong("weddingValue"));
        info.setWeddingValueStr(jsonObject.optString("weddingValueStr"));
        info.setRemainWeddingValue(jsonObject.optLong("remainWeddingValue"));
        info.setRemainWeddingValueStr(jsonObject.optString("remainWeddingValueStr"));
        info.setTotalWeddingValue(jsonObject.optLong("totalWeddingValue"));
        info.setLevel(jsonObject.optInt("level"));
        info.setLevelName(jsonObject.optString("levelName"));
        info.setToAccId(jsonObject.optString("toAccid"));
        info.setFromAccId(jsonObject.optString("fromAccid"));
        info.setStatus(jsonObject.optString("status"));
        info.setMaxLevel(jsonObject.optInt("maxLevel"));
        return info;
    }
}
