/*
 * Static wrappers that POST room requests through HttpClient: room info, a user's status in a
 * room, and punishing or warning a user. Each response handler parses the body as JSON. A code of
 * "200" passes the raw "data" string to onSuccess. Any other code, or an exception while handling
 * the response, calls onFailure with the code run through StringUtils.toInt and the "msg" text. A
 * null callback is allowed, and then the response is ignored.
 */
package com.jallazo.busniess.chatroom.api;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoomApi2 {

    /**
     * 查询房间相关信息
     *
     * @param roomId
     * @param callback
     */
    public static void queryRoomInfo(final String roomId, final ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        HttpClient.post(UrlConfig.banSpeakListUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String res) {
                // Declared outside the try so any code and msg parsed before an exception still
                // reach onFailure.
                String code = "";
                String msg = "";
                try {
                    JSONObject json = new JSONObject(res);
                    code = json.optString("code");
                    msg = json.optString("msg");
                    String data = json.optString("data");
                    // Unlike the other two requests, a 200 with empty data counts as a failure
                    // here.
                    if ("200".equals(code) && !StringUtils.isEmpty(data)) {
                        // With a null callback, control falls through to the final null check and
                        // nothing is called.
                        if (callback != null) {
                            callback.onSuccess(data);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 查询房间内用户状态
     *
     * @param accid    待查询的用户账号
     * @param roomId   房间id
     * @param callback
     */
    public static void queryUserStatus(final String accid, final String roomId, final ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("targetAccid", accid);
        HttpClient.post(UrlConfig.roomOpListUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String res) {
                String code = "";
                String msg = "";
                try {
                    JSONObject json = new JSONObject(res);
                    code = json.optString("code");
                    msg = json.optString("msg");
                    String data = json.optString("data");
                    // Any data, even empty, counts as success for this request.
                    if ("200".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(data);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * 惩罚用户
     *
     * @param roomId       房间id
     * @param target       惩罚对象
     * @param punishType   惩罚方式
     * @param punishTime   惩罚时长
     * @param callback
     */
    public static void punishUser(String roomId, String target, String punishType, String punishTime, final ResultCallback<String> callback) {
        // Delegates with an empty warnReason, so warnContent is still sent.
        punishUserWithWarning(roomId, target, punishType, punishTime, "", callback);
    }

    /**
     * 惩罚用户，警告原因
     *
     * @param roomId     房间id
     * @param target     惩罚对象
     * @param punishType 惩罚方式
     * @param punishTime 惩罚时长，为空时不传
     * @param warnReason 警告原因
     * @param callback
     */
    public static void punishUserWithWarning(String roomId, String target, String punishType, String punishTime, String warnReason, final ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("targetAccid", target);
        params.put("opCode", punishType);
        // warnContent is always sent, whatever warnReason holds.
        params.put("warnContent", warnReason);
        // TextUtils.isEmpty covers null as well, so xMinute is left out for both null and empty
        // durations.
        if (!TextUtils.isEmpty(punishTime)) {
            params.put("xMinute", punishTime);
        }
        HttpClient.post(UrlConfig.roomOpUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String res) {
                String code = "";
                String msg = "";
                try {
                    JSONObject json = new JSONObject(res);
                    code = json.optString("code");
                    msg = json.optString("msg");
                    String data = json.optString("data");
                    // The same parsing as the other requests; only code 200 counts as success.
                    if ("200".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(data);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringUtils.toInt(code), msg);
                }
            }
        });
    }
}
