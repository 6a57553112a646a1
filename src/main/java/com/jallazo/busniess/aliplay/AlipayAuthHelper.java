package com.jallazo.busniess.aliplay;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;
import com.jallazo.busniess.nativeh5.dsbridge.JsCallback;
import com.jallazo.lib.common.utils.BackgroundExecutor;

import org.json.JSONObject;

import java.util.Map;

/**
 * Runs an Alipay authorisation for a page (authInfo is signed by the server) and hands Alipay's
 * answer to the page as it is.
 */
public class AlipayAuthHelper {
    private final JsCallback callback;

    public AlipayAuthHelper(JsCallback callback) {
        this.callback = callback;
    }

    public void auth(final Activity activity, final String authInfo) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new AuthTask(activity).authV2(authInfo, true);
                callback.complete(new JSONObject(result));
            }
        });
    }
}
