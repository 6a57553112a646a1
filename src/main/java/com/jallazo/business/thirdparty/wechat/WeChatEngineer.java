/*
 * Keeps one IWXAPI for the whole process. It is created and registered on the first getInstance()
 * call, under the app id read from the wechat_app_id string resource. Later calls ignore the
 * context they pass and return that same instance.
 */
package com.jallazo.business.thirdparty.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xyz.wocwoc.R;

/**
 * The app's one WeChat api, registered under the app's WeChat app id.
 */
public class WeChatEngineer {
    private static WeChatEngineer instance;

    private final IWXAPI api;

    private WeChatEngineer(Context context) {
        String appId = context.getString(R.string.wechat_app_id);
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public static synchronized WeChatEngineer getInstance(Context context) {
        // The method is synchronized so that two threads cannot both create and register an api.
        // Only the application context is kept, so a passed activity is not held.
        if (instance == null) {
            instance = new WeChatEngineer(context.getApplicationContext());
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }
}
