/*
 * Describes one room game or play-mode entry: its images and name, how a tap acts (jumpType), a
 * time window in startTime and endTime, and list flags for showing a tag and for selection.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

/**
 * 房间游戏/玩法
 */
public class RoomGameBean implements Serializable {
    /**
     * 1 打开H5, 6/8/9/11 房间内玩法
     */
    private String jumpType;
    private String gameId;
    private String cover;
    private String icon;
    private String icon2;
    private String name;
    private String url;
    private String roomTypeId;
    private int startTime;
    private int endTime;
    private boolean needShowTag;
    /**
     * 1 表示选中
     */
    private int selected;

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon2() {
        return icon2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRoomTypeId() {
        return roomTypeId;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public boolean isNeedShowTag() {
        return needShowTag;
    }

    public void setNeedShowTag(boolean needShowTag) {
        this.needShowTag = needShowTag;
    }

    /**
     * Returns the raw int; only 1 means selected, so test it with == 1 and not as any non-zero
     * value.
     */
    public int getSelected() {
        return selected;
    }
}
