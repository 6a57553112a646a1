/*
 * Receives MessageBuffer's deliveries: single messages, batches of five, and the animation switch.
 */
package com.jallazo.busniess.chatroom.chat;

import com.jallazo.busniess.im.message2.ChatMessage;

import java.util.List;

public interface MessageSink<T extends ChatMessage> {

    void setAnimationEnabled(boolean enabled);

    void onMessage(T data);

    void onMessages(List<T> data);
}
