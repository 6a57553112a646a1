/*
 * Binds a plain notice row: the data object's content string in #1BFFED, with no spans or click
 * handling.
 */
package com.xyz.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.view.View;

import com.xyz.busniess.im.model.message.ChatMessage;

public class ChatInformsMsgHolder extends ChatBaseMsgHolder {

    public ChatInformsMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatInformsMsgHolder create(View itemView) {
        return new ChatInformsMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage msg, int position) {
        super.bind(msg, position);
        contentText.setTextColor(Color.parseColor("#1BFFED"));
        // optString yields "" when content is absent, so the row is then blank rather than
        // failing.
        String content = dataJson.optString("content");
        contentText.setText(content);
    }
}
