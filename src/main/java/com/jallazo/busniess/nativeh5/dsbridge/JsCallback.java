package com.jallazo.busniess.nativeh5.dsbridge;

import android.webkit.WebView;

import com.jallazo.lib.common.utils.MainThreadUtils;

import org.json.JSONObject;

/**
 * Answers one asynchronous call from a page: the page's callback function (the call's "callback"
 * argument) receives {"code":0,"data":...} on success or {"code":1,"msg":...} on failure.
 * Without a callback name the answer is dropped.
 */
public class JsCallback {
    private final WebView webView;
    private final String callbackName;

    public JsCallback(WebView webView, String callbackName) {
        this.webView = webView;
        this.callbackName = callbackName;
    }

    public void complete() {
        complete(null);
    }

    public void complete(Object data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", 0);
            if (data != null) {
                result.put("data", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        respond(result);
    }

    public void fail(String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
            result.put("msg", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        respond(result);
    }

    /** Hands the object to the page's callback as it is. */
    public void respond(final JSONObject result) {
        if (webView == null || callbackName == null || callbackName.isEmpty()) {
            return;
        }
        MainThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("window[" + JSONObject.quote(callbackName) + "] && window["
                        + JSONObject.quote(callbackName) + "](" + result + ")", null);
            }
        });
    }
}
