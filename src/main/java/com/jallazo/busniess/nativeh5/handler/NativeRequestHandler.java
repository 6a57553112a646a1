package com.jallazo.busniess.nativeh5.handler;

import android.text.TextUtils;

import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.nativeh5.dsbridge.JsCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Makes a request for a page through the app's http client, so it carries the signed-in user's
 * common parameters. params: url; method, "get" or "post" (the default); data, an object of
 * request parameters. The page gets the response body (as JSON when it is JSON), or a failure.
 */
public class NativeRequestHandler {

    public static void handle(JSONObject arg, final JsCallback callback) {
        JSONObject params = arg == null ? null : arg.optJSONObject("params");
        String url = params == null ? "" : params.optString("url");
        if (TextUtils.isEmpty(url)) {
            callback.fail("url is empty");
            return;
        }
        Map<String, String> data = new HashMap<>();
        JSONObject fields = params.optJSONObject("data");
        if (fields != null) {
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, fields.optString(key));
            }
        }
        HttpCallback answer = new HttpCallback() {
            @Override
            public void onResponse(String body) {
                if (body == null) {
                    callback.fail("request failed");
                    return;
                }
                try {
                    callback.complete(new JSONObject(body));
                } catch (Exception e) {
                    callback.complete(body);
                }
            }
        };
        if ("get".equalsIgnoreCase(params.optString("method"))) {
            HttpClient.get(url, data, answer);
        } else {
            HttpClient.post(url, data, answer);
        }
    }
}
