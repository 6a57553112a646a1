/*
 * Binds a notice row showing the data object's content in #FFDB6F. The first occurrence of the
 * target's nickname becomes a UserClickableSpan in #1BFFED that carries the target's accid and the
 * roomId.
 */
package com.xyz.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.xyz.busniess.im.model.message.ChatMessage;
import com.xyz.busniess.im.span.SpanLinkMovement;
import com.xyz.busniess.im.span.UserClickableSpan;

public class ChatPowerMsgHolder extends ChatBaseMsgHolder {

    public ChatPowerMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatPowerMsgHolder create(View itemView) {
        return new ChatPowerMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage msg, int position) {
        super.bind(msg, position);
        try {
            contentText.setTextColor(Color.parseColor("#FFDB6F"));
            String content = dataJson.optString("content");

            // The variable named accid holds the nickname used for searching, while uid holds the
            // accid passed to the span.
            String accid = targetUserInfo.optString("nickName");
            String uid = targetUserInfo.optString("accid");
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            // When the nickname is not in content, the text is shown unlinked.
            int indexOf = content.indexOf(accid);
            if (indexOf >= 0) {
                ssb.setSpan(new UserClickableSpan(roomId, uid, Color.parseColor("#1BFFED")), indexOf, indexOf + accid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentText.setText(ssb);
            contentText.setMovementMethod(SpanLinkMovement.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
