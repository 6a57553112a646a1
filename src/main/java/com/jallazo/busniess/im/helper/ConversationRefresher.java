package com.jallazo.busniess.im.helper;

import com.jallazo.busniess.im.conversation.ConversationManager;

/**
 * Brings the conversation list up to date after conversations were deleted or marked read.
 */
public class ConversationRefresher {

    public static void refresh() {
        ConversationManager.getInstance().reload();
        ConversationManager.getInstance().fetchTotalUnreadCount();
    }
}
