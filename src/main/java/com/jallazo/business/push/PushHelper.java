/*
 * Reports push-client events to the server as form posts through HttpClient, each to a fixed
 * UrlConfig address. The calls are fire-and-forget: every callback leaves the response unread, and
 * no method returns a result. Binding sends a caller-supplied client id. Unbinding instead reads
 * the id stored under "push_cid". Push and boot reports share one callback address and are told
 * apart by bizType "0" or "1".
 */
package com.jallazo.business.push;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

public class PushHelper {

    /**
     * Tags the bind with source "open". The clientId is passed through as given.
     */
    public static void bindClient(String clientId) {
        Map<String, String> params = new HashMap<>();
        params.put("source", "open");
        params.put("clientId", clientId);
        HttpClient.post(UrlConfig.getuiBindUrl, params, new HttpCallback() {
            @Override
            public void onResult(String jsonObject) {

            }
        });
    }

    /**
     * Falls back to an empty clientId when "push_cid" was never stored, and still posts. The
     * request also asks the server to remove the alias.
     */
    public static void unbindClient() {
        String clientId = PreferenceHelper.getString("push_cid", "");
        Map<String, String> params = new HashMap<>();
        params.put("source", "logout");
        params.put("removeAlias", "true");
        params.put("clientId", clientId);
        HttpClient.post(UrlConfig.getuiUnbindUrl, params, new HttpCallback() {
            @Override
            public void onResult(String jsonObject) {

            }
        });
    }

    /**
     * The message id goes up as pushId, and bizType "0" marks this as a push-message action.
     */
    public static void reportPushAction(String msgId, String actionType, String bootType) {
        Map<String, String> params = new HashMap<>();
        params.put("pushId", msgId);
        params.put("actionType", actionType);
        params.put("bizType", "0");
        params.put("bootType", bootType);
        HttpClient.post(UrlConfig.pushCallbackUrl, params, new HttpCallback() {
            @Override
            public void onResult(String jsonObject) {

            }
        });
    }

    /**
     * Sends pushId as an empty string and bizType "1", so the server can tell these from
     * reportPushAction on the same address.
     */
    public static void reportBootAction(String openId, String bootType) {
        Map<String, String> params = new HashMap<>();
        params.put("pushId", "");
        params.put("actionType", openId);
        params.put("bizType", "1");
        params.put("bootType", bootType);
        HttpClient.post(UrlConfig.pushCallbackUrl, params, new HttpCallback() {
            @Override
            public void onResult(String jsonObject) {

            }
        });
    }
}
