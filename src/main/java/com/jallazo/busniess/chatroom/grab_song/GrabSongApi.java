package com.jallazo.busniess.chatroom.grab_song;

import com.jallazo.business.common.callback.TaggedCallback;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Grab-song requests to the live-room service (/carry-live-room/v1/ktv/grab/...). The answer is
 * {code, msg}; code 200 is success. Callbacks get true, or false with the message.
 */
public class GrabSongApi {

    /** Grabs the current song in the grab window. */
    public static void grabSong(String roomId, final TaggedCallback<Boolean> callback) {
        post("grab", roomId, null, new TaggedCallback<Boolean>() {
            @Override
            public void onResult(Boolean success, String msg) {
                callback.onResult(success, msg);
            }
        });
    }

    static void post(String action, String roomId, Map<String, String> extra, final TaggedCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        if (extra != null) {
            params.putAll(extra);
        }
        String url = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/ktv/grab/" + action;
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onResponse(String body) {
                boolean success = false;
                String msg = "";
                try {
                    JSONObject json = new JSONObject(body);
                    success = json.optInt("code", -1) == 200;
                    msg = json.optString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(success, msg);
                }
            }
        });
    }
}
