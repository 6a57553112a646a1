package com.jallazo.busniess.im.callback;

import com.jallazo.busniess.im.conversation.bean.ConversationInfo;

import java.util.List;

/**
 * Conversation change callback
 */
public interface ConversationListener {

    /**
     * Callback with a conversation list
     *
     * @param conversationList Conversation list
     */
    void onConversationsLoaded(List<ConversationInfo> conversationList);

    /**
     * Receives the list before and after a change, so the two can be compared.
     */
    void onConversationsChanged(List<ConversationInfo> oldCID, List<ConversationInfo> newCID);


    void onRefresh();
}
