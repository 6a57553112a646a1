/*
 * Receives the result of sending a chat message, either success details or an error code.
 */
package com.jallazo.busniess.im.callback;

import com.jallazo.busniess.im.message2.ChatMessage;

public interface MessageSendListener {

    void onMessageSent(ChatMessage chatMessage, String s, int type,String status, String toUserId);



    void onError(int code, String desc, String o);

}
