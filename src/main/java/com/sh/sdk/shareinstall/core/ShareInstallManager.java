/*
 * One eager singleton: init resolves the app key, reads the "shareinstall" preferences once per
 * process for first-install state, and reports the outcome to CloudConfigRegister and to the
 * caller. reportRegister needs that init first, and getWakeUpParams turns the opening link's query
 * into JSON. Listener calls always go through deliver and run later on the main thread, while
 * CloudConfigRegister's listeners hear about init on the calling thread.
 */
package com.sh.sdk.shareinstall.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sh.sdk.shareinstall.autologin.cacheaccess.CacheHelper;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener;
import com.sh.sdk.shareinstall.listener.OnReportRegisterListener;
import com.sh.sdk.shareinstall.listener.SDKInitListener;
import com.sh.sdk.shareinstall.support.CloudConfigRegister;

import org.json.JSONObject;

/**
 * ShareInstall's core: init with the app key (the one given, else the host app's), first-install
 * state, install params, and the params a wake-up link carries. Answers reach listeners on the
 * main thread. No attribution service is reachable, so an install has no install params ("").
 */
public class ShareInstallManager {
    private static final ShareInstallManager instance = new ShareInstallManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SharedPreferences prefs;
    private String appKey;
    private boolean firstInstall;

    public static ShareInstallManager getInstance() {
        return instance;
    }

    public void init(Context context, String sdkKey, final SDKInitListener listener) {
        // An empty or null sdkKey falls back to the key CacheHelper gives for the host app.
        final String key = TextUtils.isEmpty(sdkKey) ? CacheHelper.getAppKey(context) : sdkKey;
        // A null context fails init: config listeners get onError at once, the caller's listener
        // later, and prefs and appKey stay as they were.
        if (context == null) {
            CloudConfigRegister.getInstance().setConfigResult(false);
            deliver(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError("ShareInstall 初始化失败");
                    }
                }
            });
            return;
        }
        // Read only on the first successful init per process, so later inits keep its answer.
        // Example: on a fresh install "installed" is absent, so firstInstall is true and true is
        // written; the next process start reads it and firstInstall is false.
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("shareinstall", Context.MODE_PRIVATE);
            firstInstall = !prefs.getBoolean("installed", false);
            prefs.edit().putBoolean("installed", true).apply();
        }
        appKey = key;
        CloudConfigRegister.getInstance().setConfigResult(true);
        deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public boolean isFirstInstall() {
        return firstInstall;
    }

    /**
     * Remembers that the user of this install registered.
     */
    public void reportRegister(final OnReportRegisterListener listener) {
        // Needs an earlier init that loaded the preferences and resolved a non-null key.
        if (prefs == null || appKey == null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError("ShareInstall 未初始化");
                    }
                }
            });
            return;
        }
        prefs.edit().putBoolean("registered", true).apply();
        deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void getInstallParams(final AppGetInstallListener listener) {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInstallFinish("");
                }
            }
        });
    }

    /**
     * The query params of the link that opened the app, as a JSON object string.
     */
    public void getWakeUpParams(Intent intent, final AppGetWakeUpListener listener) {
        Uri data = intent == null ? null : intent.getData();
        String params = "";
        if (data != null && data.isHierarchical() && !data.getQueryParameterNames().isEmpty()) {
            JSONObject json = new JSONObject();
            try {
                for (String name : data.getQueryParameterNames()) {
                    json.put(name, data.getQueryParameter(name));
                }
                params = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final String result = params;
        deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWakeUpFinish(result);
                }
            }
        });
    }

    /**
     * Posts even from the main thread, so a listener never runs before the calling method returns.
     */
    private void deliver(Runnable task) {
        mainHandler.post(task);
    }
}
