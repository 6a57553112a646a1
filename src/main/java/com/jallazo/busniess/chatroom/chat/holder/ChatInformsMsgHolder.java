/*
 * Shows a notice message: the "content" string from the message data as plain yellow (#FFDB6F)
 * text, with no spans and no click handling.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.view.View;

import com.jallazo.busniess.im.message2.ChatMessage;

public class ChatInformsMsgHolder extends ChatBaseMsgHolder {

    public ChatInformsMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatInformsMsgHolder create(View itemView) {
        return new ChatInformsMsgHolder(itemView);
    }

    @Override
    public void bindMessage(ChatMessage message, int position) {
        super.bindMessage(message, position);
        msgText.setTextColor(Color.parseColor("#FFDB6F"));
        String content = data.optString("content");
        msgText.setText(content);
    }
}
