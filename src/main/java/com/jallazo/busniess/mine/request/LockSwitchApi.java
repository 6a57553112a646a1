/*
 * Wraps a single POST that changes a privacy switch, sending islock and switch_type, and maps the
 * JSON reply to a boolean through a ValueCallback that may be null.
 */
package com.jallazo.busniess.mine.request;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LockSwitchApi {

    /**
     * Updates one switch on the server; the callback receives whether the server accepted it.
     */
    public static void updateLockSwitch(final String islock, final String switchType, final ValueCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("islock", islock);
        params.put("switch_type", switchType);
        HttpClient.post(UrlConfig.setPrivacySwitchUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Code "0" reports true and returns early, so the trailing false report is
                    // skipped. Any other code toasts the server message and falls through to
                    // report false.
                    if (TextUtils.equals("0", jsonObject.optString("code"))) {
                        if(callback != null){
                            callback.onValue(true);
                        }
                        return;
                    } else {
                        ToastUtils.show(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(callback != null){
                    callback.onValue(false);
                }
            }
        });
    }
}
