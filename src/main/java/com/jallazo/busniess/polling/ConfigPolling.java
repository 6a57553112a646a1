/*
 * Configures the shared polling loop for the server config endpoint: a lazily created singleton
 * builds a POST with session parameters, hands each response to PollingConfigParser for its side
 * effects and interval, and keeps the last non-empty raw response in lastConfigJson.
 */
package com.jallazo.busniess.polling;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.net.RequestBuilder;
import com.jallazo.busniess.polling.bean.PollingConfigInfo;
import com.jallazo.busniess.polling.parser.PollingConfigParser;

import java.util.HashMap;
import java.util.Map;

/***
 * 配置轮询
 */

public class ConfigPolling extends BasePolling {
    public static String lastConfigJson = "";
    private static ConfigPolling instance;

    public static ConfigPolling getInstance() {
        if (null == instance) {
            synchronized (ConfigPolling.class) {
                if (null == instance) {
                    instance = new ConfigPolling();
                }
            }
        }
        return instance;
    }

    private ConfigPolling() {
    }

    @Override
    protected RequestBuilder buildRequest() {
        // When logged out the request carries the literal string "null" as account id and haslogin
        // 0; parameters are rebuilt for every request, so a login takes effect on the next poll.
        String ttAccId = "null";
        String hasLogin = "0";
        if (UserSession.isLoggedIn()) {
            ttAccId = UserSession.getAccId();
            hasLogin = "1";
        }
        Map<String, String> params = new HashMap<>();
        params.put("ttaccid", ttAccId);
        params.put("version", UserSession.getVersion());
        params.put("position", UserSession.getPosition());
        params.put("haslogin", hasLogin);
        return new RequestBuilder.Builder()
                .url(UrlConfig.pollingConfigUrl)
                .params(params)
                .post()
                .tag("e_j")
                .build();
    }

    @Override
    protected void applyConfig(String response) {
        PollingConfigInfo configInfo = parseConfig(response);
        // The parser yields 0 when polling_interval is missing or the body is not JSON, and
        // setInterval ignores values under 300, so such responses keep the current interval.
        applyInterval(configInfo);
        if (!TextUtils.isEmpty(response)) {
            lastConfigJson = response;
        }
    }

    private PollingConfigInfo parseConfig(String response) {
        return new PollingConfigParser().parse(response);
    }

    private void applyInterval(PollingConfigInfo configInfo) {
        if (null == configInfo) {
            return;
        }
        setInterval(configInfo.getPolling_interval());
    }

    @Override
    protected String getCacheKey() {
        return "queue_request_interval";
    }
}
