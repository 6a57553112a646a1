/*
 * Supplies the current chat messages and accepts the custom message list adapter.
 */
package com.jallazo.busniess.im.callback;

import com.jallazo.busniess.im.adapter.CustomMessageListAdapter;
import com.jallazo.busniess.im.message2.ChatMessage;

import java.util.List;

public interface MessageListProvider {
    List<ChatMessage> getMessages();

    void setAdapter(CustomMessageListAdapter adapter);
}
