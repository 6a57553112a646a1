/*
 * Static entry points that pass message-manager setup, teardown, config access and chat-layout
 * binding through to MessageManager, and event-listener registration through to ImEventDispatcher.
 * No state is kept here.
 */
package com.jallazo.busniess.im.message.facade;

import android.content.Context;

import com.jallazo.busniess.im.layout.base.ImEventAdapter;
import com.jallazo.busniess.im.layout.base.ResultCallback;
import com.jallazo.busniess.im.config.ChatConfigManager;

public class MessageFacade {

    public static void initMessageManager(Context context, int sdkAppId, ChatConfigManager configs) {
        MessageManager.initMessageManager(context, sdkAppId, configs);
    }

    public static void releaseMessageManager() {
        MessageManager.releaseMessageManager();
    }

    /**
     * Returns whatever MessageManager.getMessageManager gives back, typed as ChatConfigManager.
     */
    public static ChatConfigManager getMessageManager() {
        return MessageManager.getMessageManager();
    }

    public static void bindChatLayout(String chatId, String msgId, ResultCallback callback) {
        MessageManager.bindChatLayout(chatId, msgId, callback);
    }

    public static void addListener(ImEventAdapter listener) {
        ImEventDispatcher.addListener(listener);
    }

    public static void removeListener(ImEventAdapter listener) {
        ImEventDispatcher.removeListener(listener);
    }
}
