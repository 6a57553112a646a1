package com.jallazo.busniess.chatroom.grab_song.model;

import com.jallazo.busniess.chatroom.bean.KtvSongInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * State of a grab-song (抢唱) round in a KTV room, from the room info's grab data:
 * {status, result, joinOpen, originalTrack, finishedCount, remainSongCount, songList: [song, ...]}.
 * status: 0 idle, 1 starting (3-2-1), 2 grabbing, 3 preparing, 4 singing, 5 scoring, 6 round end,
 * 7 song end, 8 game over, 9 no seat to grab from. result: 1 grabbed, 2 sung well, 3 sung badly.
 */
public class GrabSongData {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_STARTING = 1;
    public static final int STATUS_GRABBING = 2;
    public static final int STATUS_PREPARING = 3;
    public static final int STATUS_SINGING = 4;
    public static final int STATUS_SCORING = 5;
    public static final int STATUS_ROUND_END = 6;
    public static final int STATUS_SONG_END = 7;
    public static final int STATUS_GAME_OVER = 8;
    public static final int STATUS_NO_SEAT = 9;

    public static final int RESULT_GRAB_SUCCESS = 1;
    public static final int RESULT_SING_SUCCESS = 2;
    public static final int RESULT_SING_FAIL = 3;

    private int status;
    private int result;
    private boolean joinOpen;
    private boolean originalTrack;
    private int finishedCount;
    private int remainSongCount;
    private List<KtvSongInfo> songList = new ArrayList<>();

    public static GrabSongData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        GrabSongData data = new GrabSongData();
        data.status = json.optInt("status");
        data.result = json.optInt("result");
        data.joinOpen = json.optBoolean("joinOpen");
        data.originalTrack = json.optBoolean("originalTrack");
        data.finishedCount = json.optInt("finishedCount");
        data.remainSongCount = json.optInt("remainSongCount");
        JSONArray songs = json.optJSONArray("songList");
        if (songs != null) {
            for (int i = 0; i < songs.length(); i++) {
                JSONObject song = songs.optJSONObject(i);
                if (song != null) {
                    data.songList.add(KtvSongInfo.parse(song));
                }
            }
        }
        return data;
    }

    public int getStatus() {
        return status;
    }

    public boolean isIdle() {
        return status == STATUS_IDLE;
    }

    public boolean isStarting() {
        return status == STATUS_STARTING;
    }

    public boolean isGrabbing() {
        return status == STATUS_GRABBING;
    }

    public boolean isPreparing() {
        return status == STATUS_PREPARING;
    }

    public boolean isSinging() {
        return status == STATUS_SINGING;
    }

    public boolean isScoring() {
        return status == STATUS_SCORING;
    }

    public boolean isRoundEnd() {
        return status == STATUS_ROUND_END;
    }

    public boolean isSongEnd() {
        return status == STATUS_SONG_END;
    }

    public boolean isGameOver() {
        return status == STATUS_GAME_OVER;
    }

    public boolean isNoSeat() {
        return status == STATUS_NO_SEAT;
    }

    public boolean isGrabSuccess() {
        return result == RESULT_GRAB_SUCCESS;
    }

    public boolean isSingSuccess() {
        return result == RESULT_SING_SUCCESS;
    }

    public boolean isSingFail() {
        return result == RESULT_SING_FAIL;
    }

    public boolean isJoinOpen() {
        return joinOpen;
    }

    /** Whether the current song also has the original singer's track. */
    public boolean hasOriginalTrack() {
        return originalTrack;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public int getRemainSongCount() {
        return remainSongCount;
    }

    public List<KtvSongInfo> getSongList() {
        return songList;
    }
}
