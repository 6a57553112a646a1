package com.jallazo.busniess.im.log;

import com.jallazo.busniess.im.config.ChatConfigManager;
import com.jallazo.busniess.im.config.ChatSdkConfig;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

/**
 * Builds the IM configs the app starts the message manager with.
 */
public class ImStoreInitializer {

    public ChatConfigManager initStore() {
        return ChatConfigManager.getInstance()
                .setConfig(new ChatSdkConfig())
                .setSdkConfig(new V2TIMSDKConfig());
    }
}
