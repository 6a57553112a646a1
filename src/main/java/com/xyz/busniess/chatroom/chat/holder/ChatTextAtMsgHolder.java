/*
 * Binds a text row that mentions a target user. It looks for "@" plus the target nickname in the
 * content and makes that mention clickable. When the target's accid equals the signed-in user's
 * uid, the mention is rewritten as "@你" and linked in its own color.
 */
package com.xyz.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.xyz.business.AppContextHolder;
import com.xyz.business.app.account.store.UserAccountStore;
import com.xyz.busniess.im.model.message.ChatMessage;
import com.xyz.busniess.im.span.SpanLinkMovement;
import com.xyz.busniess.im.span.UserClickableSpan;

public class ChatTextAtMsgHolder extends ChatWithAvatarBaseMsgHolder {

    public ChatTextAtMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatTextAtMsgHolder create(View itemView) {
        return new ChatTextAtMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage msg, int position) {
        super.bind(msg, position);
        try {
            contentText.setTextColor(Color.parseColor("#FFFFFF"));
            String content = dataJson.optString("content");
            String accid = targetUserInfo.optString("nickName");
            String uid = targetUserInfo.optString("accid");
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            boolean isAtSelf = false;
            // TextUtils.equals treats two nulls, or two equal strings, as a match, so the row
            // counts as a self-mention only when the signed-in uid equals the target's accid.
            String userAccount = UserAccountStore.getAccount(AppContextHolder.get()).getUid();
            if (TextUtils.equals(userAccount, uid)) {
                isAtSelf = true;
            }

            //>= 0 是一定会包含@的
            int indexOf = content.indexOf("@" + accid);
            if (indexOf >= 0) {
                if (isAtSelf) {
                    String oldAt = "@" + accid;
                    // After the replace, the mention is exactly two characters, so the span covers
                    // indexOf to indexOf + 2. For example, "hi @Bob!" becomes "hi @你!" with the
                    // span on 3 to 5.
                    ssb.replace(indexOf, indexOf + oldAt.length(), "@你");
                    ssb.setSpan(new UserClickableSpan(roomId, uid, Color.parseColor("#FF1EFBE5")), indexOf, indexOf + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // The + 1 covers the "@" before the nickname, so "@Bob" found at 3 is linked
                    // from 3 to 7.
                    ssb.setSpan(new UserClickableSpan(roomId, uid, Color.parseColor("#1BFFED")), indexOf, indexOf + accid.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            contentText.setText(ssb);
            contentText.setMovementMethod(SpanLinkMovement.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
