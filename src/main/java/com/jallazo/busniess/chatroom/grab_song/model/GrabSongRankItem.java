package com.jallazo.busniess.chatroom.grab_song.model;

import org.json.JSONObject;

/**
 * One row of the grab-song ranking: {avatar, nickname, rankValue}.
 */
public class GrabSongRankItem {
    private String avatar;
    private String nickname;
    private String rankValue;

    public static GrabSongRankItem parse(JSONObject json) {
        GrabSongRankItem item = new GrabSongRankItem();
        item.avatar = json.optString("avatar");
        item.nickname = json.optString("nickname");
        item.rankValue = json.optString("rankValue");
        return item;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRankValue() {
        return rankValue;
    }
}
