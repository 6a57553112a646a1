/*
 * Shows a yellow system line from the "content" string and makes the target user's nickname inside
 * it a cyan clickable ColorActionSpan, tied to the room and that user's accid.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.spans.ColorActionSpan;
import com.jallazo.busniess.im.spans.SpanLinkMovement;

public class ChatPowerMsgHolder extends ChatBaseMsgHolder {

    public ChatPowerMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatPowerMsgHolder create(View itemView) {
        return new ChatPowerMsgHolder(itemView);
    }

    @Override
    public void bindMessage(ChatMessage message, int position) {
        super.bindMessage(message, position);
        try {
            msgText.setTextColor(Color.parseColor("#FFDB6F"));
            String jsonStringOriginal = data.optString("content");
            String nickNameJson = targetUserInfo.optString("nickName");
            String accidJson = targetUserInfo.optString("accid");
            SpannableStringBuilder ssb = new SpannableStringBuilder(jsonStringOriginal);
            // 处理目标用户
            int targetUserNickStart = jsonStringOriginal.indexOf(nickNameJson);
            if (targetUserNickStart >= 0) {
                ColorActionSpan targetUserNickSpan = new ColorActionSpan(roomId, accidJson, Color.parseColor("#1BFFED"));
                ssb.setSpan(targetUserNickSpan, targetUserNickStart, targetUserNickStart + nickNameJson.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            msgText.setText(ssb);
            msgText.setMovementMethod(SpanLinkMovement.sharedInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
