/*
 * Shows the message "content" in gold and makes the target user's nickname clickable in cyan
 * through ColorActionSpan; the sender's name gets no styling.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.spans.ColorActionSpan;
import com.jallazo.busniess.im.spans.SpanLinkMovement;

public class ChatDownSeatMsgHolder extends ChatBaseMsgHolder {

    public ChatDownSeatMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatDownSeatMsgHolder create(View itemView) {
        return new ChatDownSeatMsgHolder(itemView);
    }

    @Override
    public void bindMessage(ChatMessage info, int position) {
        super.bindMessage(info, position);

        try {
            msgText.setTextColor(Color.parseColor("#FFDB6F"));

            String content = data.optString("content");

            // 被操作者
            final String targetNickName = targetUserInfo.optString("nickName");
            final String targetAccid = targetUserInfo.optString("accid");
            final SpannableStringBuilder text = new SpannableStringBuilder(content);
            // Only the first occurrence is linked; an empty nickname gives index 0 and a
            // zero-length span.
            int targetStartIndex = content.indexOf(targetNickName);
            if (targetStartIndex >= 0) {
                text.setSpan(
                        new ColorActionSpan(roomId, targetAccid, Color.parseColor("#1BFFED")),
                        targetStartIndex,
                        targetStartIndex + targetNickName.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            msgText.setText(text);
            msgText.setMovementMethod(SpanLinkMovement.sharedInstance());

        } catch (Exception e) {
            // An exception skips setText, leaving the text from this holder's previous bind on
            // screen.
            e.printStackTrace();
        }
    }
}
