package com.jallazo.busniess.chatroom.grab_song;

import android.text.TextUtils;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.TaggedCallback;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.grab_song.model.GrabSongData;
import com.jallazo.busniess.chatroom.manager.RoomManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The grab-song round of a KTV room: the host starts it, the others join, and the singer's line
 * scores are collected while the round is scoring (cleared when a song is prepared).
 */
public class GrabSongManager {

    public static final List<Integer> lineScores = new ArrayList<>();

    /** The host starts a grab round. */
    public static void grabSong(String roomId, final ResultCallback<Boolean> callback) {
        GrabSongApi.post("start", roomId, null, new TaggedCallback<Boolean>() {
            @Override
            public void onResult(Boolean success, String msg) {
                if (success) {
                    callback.onSuccess(true);
                } else {
                    callback.onFail(-1, msg);
                }
            }
        });
    }

    /** A seat user joins the round's singing. */
    public static void joinSing(String roomId, TaggedCallback<Boolean> callback) {
        GrabSongApi.post("join", roomId, null, callback);
    }

    /** Tells the room the singer has the song ready; the callback gets whether it was accepted. */
    public static void prepareSong(String roomId, KtvSongInfo song, final Callback<Boolean> callback) {
        lineScores.clear();
        Map<String, String> params = new HashMap<>();
        params.put("songId", song.getSongId());
        GrabSongApi.post("prepare", roomId, params, new TaggedCallback<Boolean>() {
            @Override
            public void onResult(Boolean success, String msg) {
                callback.onCallback(success);
            }
        });
    }

    /** Whether the current user is singing the room's current song. */
    public static boolean isPlayingSong(String roomId) {
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null || liveInfo.getKtvGrabSongData() == null || liveInfo.getSongInfo() == null) {
            return false;
        }
        return liveInfo.getKtvGrabSongData().isSinging()
                && TextUtils.equals(liveInfo.getSongInfo().getAccid(), UserSession.getAccid());
    }

    public static boolean isScoring(String roomId) {
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
        GrabSongData data = liveInfo == null ? null : liveInfo.getKtvGrabSongData();
        return data != null && data.isScoring();
    }
}
