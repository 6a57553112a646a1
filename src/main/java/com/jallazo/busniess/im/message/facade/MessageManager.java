package com.jallazo.busniess.im.message.facade;

import android.content.Context;

import com.jallazo.busniess.im.config.ChatConfigManager;
import com.jallazo.busniess.im.layout.base.ResultCallback;
import com.jallazo.busniess.im.manager.listener.ImMessageDispatcher;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

/**
 * Holds the IM set-up of the process: the app id and configs given at start, and the sign-in.
 */
public class MessageManager {

    private static final String MODULE = "MessageManager";

    private static Context appContext;
    private static int appId;
    private static ChatConfigManager configManager;

    /**
     * Keeps the configs and starts dispatching IM events and messages to the app's listeners.
     */
    public static void initMessageManager(Context context, int sdkAppId, ChatConfigManager configs) {
        appContext = context.getApplicationContext();
        appId = sdkAppId;
        configManager = configs;
        ImEventDispatcher.init();
        ImMessageDispatcher.init();
    }

    /**
     * Signs out of IM; the configs stay for the next sign-in.
     */
    public static void releaseMessageManager() {
        V2TIMManager.getInstance().logout(null);
    }

    public static ChatConfigManager getMessageManager() {
        return configManager;
    }

    public static int getSdkAppId() {
        return appId;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Signs in to IM as the user with its signature; the callback gets null on success.
     */
    public static void bindChatLayout(String userId, String userSig, final ResultCallback callback) {
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(MODULE, code, desc);
                }
            }
        });
    }
}
