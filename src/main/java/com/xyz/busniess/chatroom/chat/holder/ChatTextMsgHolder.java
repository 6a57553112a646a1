/*
 * Renders a plain text chat message. The avatar base class first binds the sender row; this holder
 * then paints the message body white and fills it with the content field of the message's JSON
 * data.
 */
package com.xyz.busniess.chatroom.chat.holder;

import android.view.View;

import com.xyz.business.utils.ResourceUtils;
import com.xyz.busniess.im.message.model.ChatMessage;
import com.xyz.wocwoc.R;

public class ChatTextMsgHolder extends ChatWithAvatarBaseMsgHolder {

    public ChatTextMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatTextMsgHolder create(View itemView) {
        return new ChatTextMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage message, int position) {
        super.bind(message, position);
        try {
            contentText.setTextColor(ResourceUtils.getColor(R.color.white));
            String content = dataJson.optString("content");
            contentText.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
