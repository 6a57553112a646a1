/*
 * Describes one team listing as a serializable bean and fills it from a JSON object. parse writes
 * every field of an instance the caller supplies and returns that same instance, so callers can
 * refresh an existing object or chain on a new one. Missing JSON keys never throw: text fields
 * become "" and numeric fields become 0.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 车队信息
 */
public class CarTeamInfo implements Serializable {

    private String gameIcon;
    private String gameName;
    private String gameType;
    private String goldNum;
    private String gradesName;
    private String makeTeamAsk;
    private int memberNum;
    /**
     * Time values are stored exactly as received, with no unit conversion or countdown done here,
     * so remianTime keeps whatever the payload sent, or 0 when the key is absent.
     */
    private long remianTime;
    private long startGameTime;
    private int status;
    private String teamMode;

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(String goldNum) {
        this.goldNum = goldNum;
    }

    public String getMakeTeamAsk() {
        return makeTeamAsk;
    }

    public void setMakeTeamAsk(String makeTeamAsk) {
        this.makeTeamAsk = makeTeamAsk;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public long getRemianTime() {
        return remianTime;
    }

    public void setRemianTime(long remianTime) {
        this.remianTime = remianTime;
    }

    public long getStartGameTime() {
        return startGameTime;
    }

    public void setStartGameTime(long startGameTime) {
        this.startGameTime = startGameTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTeamMode() {
        return teamMode;
    }

    public void setTeamMode(String teamMode) {
        this.teamMode = teamMode;
    }

    public String getGradesName() {
        return gradesName;
    }

    public void setGradesName(String gradesName) {
        this.gradesName = gradesName;
    }

    /**
     * Both arguments must be non-null, or the first setter call throws NullPointerException. Every
     * field is overwritten on each call, so a key dropped from a later payload resets that field
     * instead of keeping the old value; for example, a payload without "memberNum" sets memberNum
     * back to 0. optInt and optLong also convert numeric strings such as "3".
     */
    public static CarTeamInfo parse(CarTeamInfo carTeamInfo, JSONObject jo) {
        carTeamInfo.setGameIcon(jo.optString("gameIcon"));
        carTeamInfo.setGameName(jo.optString("gameName"));
        carTeamInfo.setGameType(jo.optString("gameType"));
        carTeamInfo.setMemberNum(jo.optInt("memberNum"));
        carTeamInfo.setMakeTeamAsk(jo.optString("makeTeamAsk"));
        carTeamInfo.setGoldNum(jo.optString("goldNum"));
        carTeamInfo.setStatus(jo.optInt("status"));
        carTeamInfo.setStartGameTime(jo.optLong("startGameTime"));
        carTeamInfo.setRemianTime(jo.optLong("remianTime"));
        carTeamInfo.setTeamMode(jo.optString("teamMode"));
        carTeamInfo.setGradesName(jo.optString("gradesName"));
        return carTeamInfo;
    }
}
