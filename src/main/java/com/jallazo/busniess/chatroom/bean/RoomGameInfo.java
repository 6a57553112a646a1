/*
 * Holds one room game's card data: identifiers, icons, member limits and counts, on-mic flag, a
 * deadline timestamp and a status code. The static parse builds a fresh instance from a JSON
 * object, reading each field under a key of the same name. The two status helpers then compare
 * status against the GAME_* constants. Instances are plain mutable holders with no checks between
 * fields, so nothing here keeps memberCount inside the two member limits.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class RoomGameInfo implements Serializable {
    /**
     * Values compared against status; 0, 1 and 2 line up with the three states listed beside the
     * status field.
     */
    public static final int GAME_PRE = 0;
    public static final int GAME_ING = 1;
    public static final int GAME_END = 2;

    private String accId;//Y 用户accid
    private String gameIcon;//Y 游戏图标
    private String gameId;//Y 游戏id
    private String gameName;//Y 游戏名称
    private int gameType;//Y 游戏编码
    private String gameUrl;//Y 游戏链接
    private String listIcon;//Y 游戏底图
    private String cover;//Y 游戏预告占位图
    private int maxMemberCount;//Y 最大人数
    private int memberCount;//Y 竞猜人数
    private int mixMemberCount;//Y 最少人数
    private int openMike;//Y 房内开播
    private String roomIcon;//Y 房内游戏预告icon
    private String roomId;//Y 房间id
    private int status;//Y 游戏状态 游戏状态 0 游戏预告 1 游戏准备 2 游戏已结束
    private long timestamp;//Y 截止到的时间戳 秒
    private String jumpType;

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getListIcon() {
        return listIcon;
    }

    public void setListIcon(String listIcon) {
        this.listIcon = listIcon;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMixMemberCount() {
        return mixMemberCount;
    }

    public void setMixMemberCount(int mixMemberCount) {
        this.mixMemberCount = mixMemberCount;
    }

    public int getOpenMike() {
        return openMike;
    }

    public void setOpenMike(int openMike) {
        this.openMike = openMike;
    }

    public String getRoomIcon() {
        return roomIcon;
    }

    public void setRoomIcon(String roomIcon) {
        this.roomIcon = roomIcon;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * True only for status 2. A preview (0), or any code outside the three constants, gives false
     * both here and in isGameStart.
     */
    public boolean isGameEnd() {
        return status == GAME_END;
    }

    /**
     * True only for status 1, the state the status field's comment calls preparation; status 0 or
     * 2 gives false.
     */
    public boolean isGameStart() {
        return status == GAME_ING;
    }

    /**
     * Reads every key with the org.json opt* getters, so a missing key gives an empty string for
     * text fields and 0 for numbers instead of throwing. For example, a payload without "status"
     * parses as status 0, and then both status helpers return false. The JSON object must be
     * non-null, since it is dereferenced at once. All seventeen fields are set, so nothing from a
     * previous object carries over because each call makes a new instance.
     */
    public static RoomGameInfo parse(JSONObject jsonObject) {
        RoomGameInfo info = new RoomGameInfo();
        info.setAccId(jsonObject.optString("accId"));
        info.setGameIcon(jsonObject.optString("gameIcon"));
        info.setGameId(jsonObject.optString("gameId"));
        info.setGameName(jsonObject.optString("gameName"));
        info.setGameType(jsonObject.optInt("gameType"));
        info.setGameUrl(jsonObject.optString("gameUrl"));
        info.setListIcon(jsonObject.optString("listIcon"));
        info.setCover(jsonObject.optString("cover"));
        info.setMaxMemberCount(jsonObject.optInt("maxMemberCount"));
        info.setMemberCount(jsonObject.optInt("memberCount"));
        info.setMixMemberCount(jsonObject.optInt("mixMemberCount"));
        info.setOpenMike(jsonObject.optInt("openMike"));
        info.setRoomIcon(jsonObject.optString("roomIcon"));
        info.setRoomId(jsonObject.optString("roomId"));
        info.setStatus(jsonObject.optInt("status"));
        // Read with optLong to match the long field, so the full value is kept without narrowing
        // to int.
        info.setTimestamp(jsonObject.optLong("timestamp"));
        info.setJumpType(jsonObject.optString("jumpType"));
        return info;
    }
}
