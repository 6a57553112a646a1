/*
 * Fetches the splash ad description from the open-screen service and reports it through
 * SplashConfigCallback. load posts an empty parameter map, and its HttpCallback parses each
 * response body. It keeps the "data" object only when "code" is the string "0", then maps it to
 * SplashConfig. For each onResponse, exactly one of the two callback methods runs.
 */
package com.jallazo.busniess.welcome.splashview.config;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.welcome.splashview.bean.SplashConfig;
import com.jallazo.lib.common.utils.JsonUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the open-screen service for the splash ad to show; an answer without an ad image counts as
 * no ad.
 */
public class SplashConfigLoader {

    public static void load(final SplashConfigCallback callback) {
        HttpClient.post(UrlConfig.openScreenUrl, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String json) {
                SplashConfig config = null;
                // Any exception thrown while parsing the body or mapping it leaves config null, so
                // a malformed answer ends in onFailure instead of escaping the callback.
                try {
                    JSONObject answer = new JSONObject(json);
                    JSONObject data = answer.optJSONObject("data");
                    if ("0".equals(answer.optString("code")) && data != null) {
                        config = JsonUtils.fromJson(data.toString(), SplashConfig.class);
                    }
                } catch (Exception e) {
                    config = null;
                }
                // A config that parsed but has a null or empty image URL is treated the same as no
                // config.
                if (config == null || TextUtils.isEmpty(config.getImageUrl())) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(config);
                }
            }
        });
    }

    public interface SplashConfigCallback {
        void onSuccess(SplashConfig config);

        void onFailure();
    }
}
