/*
 * Binds a notice row showing the data object's content in #FFDB6F. The target user's nickname,
 * where it appears in that text, becomes a UserClickableSpan in #1BFFED that carries the target's
 * accid and the roomId.
 */
package com.xyz.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.xyz.busniess.im.model.message.ChatMessage;
import com.xyz.busniess.im.span.SpanLinkMovement;
import com.xyz.busniess.im.span.UserClickableSpan;

public class ChatDownSeatMsgHolder extends ChatBaseMsgHolder {

    public ChatDownSeatMsgHolder(View itemView) {
        super(itemView);
    }


    public static ChatDownSeatMsgHolder create(View itemView) {
        return new ChatDownSeatMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage msg, int position) {
        super.bind(msg, position);
        try {
            contentText.setTextColor(Color.parseColor("#FFDB6F"));
            String content = dataJson.optString("content");
            // The variable named accid holds the target's nickname and uid holds its accid. The
            // nickname is searched for in content, and the accid goes into the span.
            String accid = targetUserInfo.optString("nickName");
            String uid = targetUserInfo.optString("accid");
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            // Only the first occurrence of the nickname is linked. When the nickname is not found,
            // the text is shown with no span.
            int indexOf = content.indexOf(accid);
            if (indexOf >= 0) {
                ssb.setSpan(new UserClickableSpan(roomId, uid, Color.parseColor("#1BFFED")), indexOf, indexOf + accid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentText.setText(ssb);
            // The movement method routes taps to the clickable span. Any exception in this block
            // is printed and the view keeps whatever it showed before.
            contentText.setMovementMethod(SpanLinkMovement.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
