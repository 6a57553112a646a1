/*
 * Two server requests, each sent through HttpClient to UrlConfig.indexUrl plus a fixed path, with
 * the reply parsed as JSON inside the HttpCallback. Both map code 0 to onSuccess, and any other
 * code, or a reply that cannot be parsed, to onFail with that code and message. hangUp passes the
 * code itself to onSuccess, and getTopics passes the parsed topic list.
 */
package com.jallazo.busniess.playmate_calling.api;

import com.jallazo.business.app.config.UrlConfig;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.busniess.playmate_calling.bean.TopDscBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server calls of playmate calling.
 */
public class PlaymateCallingApi {

    private static final String HANG_UP_PATH = "/playmate/calling/hang_up";
    private static final String TOPICS_PATH = "/playmate/calling/topics";

    /**
     * Ends the call or the matching of the channel, with the reason type and whether the two were
     * connected. The reply is {code, message}; success passes the code (0).
     */
    public static void hangUp(PlaymateCallingChatParam param, final ResultCallback<Integer> callback) {
        // Every value is sent as a string; connect becomes "1" or "0".
        Map<String, String> params = new HashMap<>();
        params.put("channelId", param.getChannelId());
        params.put("hangUpType", param.getHandUpType());
        params.put("connect", param.isConnect() ? "1" : "0");
        HttpClient.request(UrlConfig.indexUrl + HANG_UP_PATH, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // With a null callback the hang-up is still sent; only the reply is ignored.
                if (callback == null) {
                    return;
                }
                // These defaults stay if the body is not JSON, so an unreadable reply ends in
                // onFail(-1, ""); a missing code also reads as -1.
                int code = -1;
                String message = "";
                try {
                    JSONObject result = new JSONObject(response);
                    code = result.optInt("code", -1);
                    message = result.optString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (code == 0) {
                    callback.onSuccess(code);
                } else {
                    callback.onFail(code, message);
                }
            }
        });
    }

    /**
     * The chat topics shown during calls. The reply is {code, message, data: {list: [{content}]}}.
     */
    public static void getTopics(final ResultCallback<List<TopDscBean>> callback) {
        HttpClient.request(UrlConfig.indexUrl + TOPICS_PATH, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // The code is read before the items. So a reply with code 0 whose list holds a
                // non-object item still succeeds, with the topics parsed before that item.
                List<TopDscBean> topics = new ArrayList<>();
                int code = -1;
                String message = "";
                try {
                    JSONObject result = new JSONObject(response);
                    code = result.optInt("code", -1);
                    message = result.optString("message");
                    JSONObject data = result.optJSONObject("data");
                    // A missing data object or list leaves the list empty, which still succeeds
                    // when the code is 0.
                    JSONArray list = data == null ? null : data.optJSONArray("list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        topics.add(TopDscBean.parse(list.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (code == 0) {
                    callback.onSuccess(topics);
                } else {
                    callback.onFail(code, message);
                }
            }
        });
    }
}
