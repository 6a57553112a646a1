/*
 * Keeps one shared pair of chat settings, the Tencent IM SDK config and the app's ChatSdkConfig,
 * behind a lazily created instance; both stay null until their setters run, and each setter
 * returns the manager so the two calls can be chained.
 */
package com.jallazo.busniess.im.config;

import com.tencent.imsdk.v2.V2TIMSDKConfig;

public class ChatConfigManager {

    private static ChatConfigManager instance;

    private V2TIMSDKConfig sdkConfig; // sdk config
    private ChatSdkConfig config;

    private ChatConfigManager() {
    }

    public static ChatConfigManager getInstance() {
        if (instance == null) {
            instance = new ChatConfigManager();
        }
        return instance;
    }

    public ChatSdkConfig getConfig() {
        return config;
    }

    public ChatConfigManager setConfig(ChatSdkConfig config) {
        this.config = config;
        return this;
    }

    public V2TIMSDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public ChatConfigManager setSdkConfig(V2TIMSDKConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        return this;
    }

}
