/*
 * Wraps several HTTP endpoints behind a lazily created singleton plus one static method, and turns
 * each JSON answer into a callback. Two helpers share the parsing. successData accepts code "0" or
 * "200" and yields the data object, an empty object or null. deliverData accepts only "0" and
 * hands over the data text, or else the code and message. Most paths are built on
 * com.jallazo.business.app.config.UrlConfig, written in full because the imported UrlConfig is a
 * different class, used here for the profile-edit and CP notice addresses.
 */
package com.jallazo.busniess.mine.api;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.mine.GiftWallCallback;
import com.jallazo.busniess.mine.bean.GiftWallInfo;
import com.jallazo.busniess.mine.bean.MilestoneInfo;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests of the "mine" pages: wedding state, profile tags, gift wall, milestones and the CP task
 * notice. The java services answer code "200", the others code "0".
 */
public class MineApi {

    private static MineApi instance;

    private MineApi() {
    }

    public static MineApi getInstance() {
        // Double-checked creation: the second null check inside the lock stops two threads that
        // both saw null from creating two instances.
        if (instance == null) {
            synchronized (MineApi.class) {
                if (instance == null) {
                    instance = new MineApi();
                }
            }
        }
        return instance;
    }

    /**
     * The "data" object of a successful answer, or null.
     */
    private static JSONObject successData(String response) {
        // When data is absent, an empty JSONObject is returned instead, so callers can tell
        // success with no content (length 0) from failure (null). For example, {"code":"200"}
        // gives {}, {"code":"500"} gives null, and text that is not JSON is caught and also gives
        // null.
        try {
            JSONObject json = new JSONObject(response);
            String code = json.optString("code");
            if ("0".equals(code) || "200".equals(code)) {
                JSONObject data = json.optJSONObject("data");
                return data == null ? new JSONObject() : data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The user's wedding state (hadWedding, status); the callback gets null when the request fails.
     */
    public static void getWeddingStatus(String accid, final Callback<JSONObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("accid", accid);
        HttpClient.request(com.jallazo.business.app.config.UrlConfig.cpUrl + "/carry-user-biz/wedding/status", params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // The callback gets exactly what successData returns: the data object, an empty
                // object, or null.
                if (callback != null) {
                    callback.onCallback(successData(response));
                }
            }
        });
    }

    /**
     * Saves the profile tags ("tagIds") with the profile edit request; success hands over "data".
     */
    public void saveTags(HashMap<String, String> params, final ResultCallback<String> callback) {
        // Sent with requestMessageApi rather than request and judged by deliverData, so a code of
        // "200" counts as a failure here.
        HttpClient.requestMessageApi(UrlConfig.editUserInfoUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    deliverData(response, callback);
                }
            }
        });
    }

    /**
     * Code "0" hands the "data" text to onSuccess; anything else reports the code and message.
     */
    private static void deliverData(String response, ResultCallback<String> callback) {
        try {
            JSONObject json = new JSONObject(response);
            String code = json.optString("code");
            // A missing code reads as "" from optString and so lands in onFailure. A body that is
            // not JSON gives onFailure(-1, "").
            if ("0".equals(code)) {
                callback.onSuccess(json.optString("data"));
            } else {
                callback.onFailure(StringUtils.toInt(code), json.optString("message"));
            }
        } catch (Exception e) {
            callback.onFailure(-1, "");
        }
    }

    /**
     * Loads a user's gift wall; nothing is reported when the request fails.
     */
    public void requestGiftWall(String accid, final GiftWallCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", accid);
        HttpClient.request(com.jallazo.business.app.config.UrlConfig.javaUserUrl + "/carry-user-api/v1/user/query/gift-wall", params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject data = successData(response);
                // Any failure, or a missing callback, ends here silently. With an empty data
                // object, every optString below returns "", so the name and avatar arrive as empty
                // strings.
                if (data == null || callback == null) {
                    return;
                }
                List<GiftWallInfo> infos = JsonUtils.parseList(data.optString("list"), GiftWallInfo.class);
                callback.onGiftWallLoaded(data.optString("nickName"), data.optString("headImage"), infos);
            }
        });
    }

    /**
     * Reports onFailure(-1, "") for a failed answer and onSuccess(null) when data is missing or
     * empty; otherwise it passes data parsed as MilestoneInfo. The callback is checked before
     * parsing, so a null callback skips all the work.
     */
    public void requestMilestone(String accid, final ResultCallback<MilestoneInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", accid);
        HttpClient.request(com.jallazo.business.app.config.UrlConfig.javaUserUrl + "/carry-user-api/v1/user/query/milestone", params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (callback == null) {
                    return;
                }
                JSONObject data = successData(response);
                if (data == null) {
                    callback.onFailure(-1, "");
                    return;
                }
                callback.onSuccess(data.length() == 0 ? null : JsonUtils.fromJson(data.toString(), MilestoneInfo.class));
            }
        });
    }

    /**
     * The CP bonus pool failure notice; success hands over the "data" text.
     */
    public void requestCpTaskFailNotice(final ResultCallback<String> callback) {
        // Posts no parameters; the answer goes through deliverData, so only code "0" succeeds.
        HttpClient.request(UrlConfig.cpBonusFailNoticeUrl, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    deliverData(response, callback);
                }
            }
        });
    }
}
