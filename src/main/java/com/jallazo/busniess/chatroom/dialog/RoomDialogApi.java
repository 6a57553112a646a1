package com.jallazo.busniess.chatroom.dialog;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;

import java.util.Map;

import org.json.JSONObject;

/**
 * Requests the room dialogs send to the live-room service (/carry-live-room/v1/...). The answer is
 * {code, msg, data}: code 200 passes data (an empty object when missing) to onSuccess, anything
 * else code and msg to onFail.
 */
class RoomDialogApi {

    static void post(String path, Map<String, String> params, final ResultCallback<JSONObject> callback) {
        String url = com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/" + path;
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onResponse(String body) {
                int code = -1;
                String msg = "";
                JSONObject data = null;
                try {
                    JSONObject json = new JSONObject(body);
                    code = json.optInt("code", -1);
                    msg = json.optString("msg");
                    data = json.optJSONObject("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (code == 200) {
                    callback.onSuccess(data != null ? data : new JSONObject());
                } else {
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
