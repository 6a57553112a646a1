/*
 * Lazily created single instance that runs one-to-one chats on top of ChatLayoutBase, calling init
 * once in the constructor. setCurrentChatInfo passes the info to the base class and also keeps it
 * here for getCurrentChatInfo. destroyChat lets the base class clean up, then drops that copy and
 * sets the inherited chatDestroyed flag. After that, getCurrentChatInfo returns null until new
 * info is set.
 */
package com.jallazo.busniess.im.manager;

import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.im.layout.base.ChatLayoutBase;
import com.jallazo.busniess.im.message2.ChatMessage;

/**
 * c2c 聊天管理类
 */
public class C2CChatManager extends ChatLayoutBase {
    private static final String TAG = "a";
    private ChatInfo chatInfo;
    private static C2CChatManager instance;

    private C2CChatManager() {
        super.init();
    }

    public static C2CChatManager getInstance() {
        if (instance == null) {
            instance = new C2CChatManager();
        }
        return instance;
    }

    @Override
    public void destroyChat() {
        super.destroyChat();
        chatInfo = null;
        chatDestroyed = true;
    }

    /**
     * 返回 chatinfo
     * @return chatinfo
     */
    @Override
    public ChatInfo getCurrentChatInfo() {
        return chatInfo;
    }

    /**
     * 更新会话信息
     * @param info 最新的 info
     */
    @Override
    public void setCurrentChatInfo(ChatInfo info) {
        super.setCurrentChatInfo(info);
        chatInfo = info;
    }

    /**
     * 单聊不做处理
     * @param message 消息
     */
    @Override
    protected void handleMessage(ChatMessage message) {}


    /**
     * 是否为群聊
     * @return 单聊返回 false
     */
    @Override
    public boolean isGroup() {
        return false;
    }
}
