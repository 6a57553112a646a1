/*
 * Requests the first-charge offer once per call and reports it through a ResultCallback. The
 * answer goes either to onSuccess as a FirstChargeBean or to onFail with a code and message.
 */
package com.jallazo.busniess.charge.api;

import com.google.gson.Gson;
import com.jallazo.business.app.config.UrlConfig;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.charge.bean.FirstChargeBean;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The first-charge offer of the wallet service ({code, message, data}, code "0" on success); the
 * server refuses it once the account has bought gold.
 */
public class FirstChargeApi {

    /**
     * Posts an empty map. Code "0" parses data, or "{}" when data is absent, into the bean. Any
     * other code calls onFail with the numeric code (-1 when it is not an int) and the message. A
     * body that is not JSON gives onFail(-1, ""). An exception thrown inside onSuccess is caught
     * too and also leads to onFail(-1, "").
     */
    public static void requestFirstCharge(final ResultCallback<FirstChargeBean> callback) {
        HttpClient.request(UrlConfig.txUrl + "/wallet/first_charge/index", new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    if ("0".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        callback.onSuccess(new Gson().fromJson(data == null ? "{}" : data.toString(), FirstChargeBean.class));
                    } else {
                        callback.onFail(json.optInt("code", -1), json.optString("message"));
                    }
                } catch (Exception e) {
                    callback.onFail(-1, "");
                }
            }
        });
    }
}
