/*
 * Exposes one object to page scripts under the name in NAME and dispatches calls to it by
 * reflection. attach turns on JavaScript and registers the bridge. call parses the argument JSON,
 * looks up a matching method with find, invokes it and wraps the outcome, giving code 1 when
 * parsing fails or the invoked method throws.
 */
package com.jallazo.busniess.nativeh5.dsbridge;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Lets a page call the @JavascriptInterface methods of an api object by name:
 * {@code window._dsbridge.call("toastAsync", JSON.stringify({params: {...}, callback: "fn"}))}.
 * A "...Sync" method returns its result at once ({"code":0,"data":...}); a "...Async" method may
 * take a JsCallback that answers the page's "callback" function later. Unknown names get
 * {"code":-1}.
 */
public class JsBridge {
    /**
     * Global name under which the bridge appears in the page's window.
     */
    public static final String NAME = "_dsbridge";

    private final WebView webView;
    private final Object api;

    private JsBridge(WebView webView, Object api) {
        this.webView = webView;
        this.api = api;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static void attach(WebView webView, Object api) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(webView, api), NAME);
    }

    /**
     * Runs on the WebView's JavaScript thread rather than the main thread, and its return value
     * reaches the page synchronously.
     */
    @JavascriptInterface
    public String call(String method, String argJson) {
        JSONObject answer = new JSONObject();
        try {
            JSONObject arg = argJson == null || argJson.isEmpty() ? new JSONObject() : new JSONObject(argJson);
            Method target = find(method);
            if (target == null) {
                answer.put("code", -1);
                return answer.toString();
            }
            Object result;
            // Two parameters means find matched (JSONObject, JsCallback), so the call's "callback"
            // name goes to a new JsCallback; a missing name becomes an empty string, and that
            // callback's answers are dropped.
            if (target.getParameterTypes().length == 2) {
                result = target.invoke(api, arg, new JsCallback(webView, arg.optString("callback")));
            } else {
                result = target.invoke(api, arg);
            }
            answer.put("code", 0);
            if (result != null) {
                answer.put("data", result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                answer.put("code", 1);
            } catch (Exception ignored) {
            }
        }
        return answer.toString();
    }

    private Method find(String name) {
        for (Method method : api.getClass().getMethods()) {
            if (!method.getName().equals(name) || !method.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types.length >= 1 && types.length <= 2 && types[0] == JSONObject.class
                    && (types.length == 1 || types[1] == JsCallback.class)) {
                return method;
            }
        }
        return null;
    }
}
