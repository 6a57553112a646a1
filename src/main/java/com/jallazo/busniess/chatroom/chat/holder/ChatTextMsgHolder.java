/*
 * Shows a plain text chat message from the "content" field and offers a copy popup with that text
 * on long press.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.view.View;

import com.jallazo.busniess.im.message2.ChatMessage;

public class ChatTextMsgHolder extends ChatWithAvatarBaseMsgHolder {

    public ChatTextMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatTextMsgHolder create(View itemView) {
        return new ChatTextMsgHolder(itemView);
    }

    @Override
    public void bindMessage(ChatMessage message, int position) {
        super.bindMessage(message, position);
        try {
            String content = data.optString("content");
            msgText.setText(content);
            // The listener is replaced on every bind, so a recycled row copies the content of the
            // message currently bound.
            msgText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    openCopyPopup(msgText, content);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
