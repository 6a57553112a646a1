/*
 * Shows an @-mention text message with the mentioned user's "@nickname" as a clickable span. It is
 * rewritten to "@你" when that user is the current account. A long press opens a copy popup holding
 * the content with the mention text removed.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.spans.ColorActionSpan;
import com.jallazo.busniess.im.spans.SpanLinkMovement;
import com.jallazo.lib.common.utils.StringUtils;

public class ChatTextAtMsgHolder extends ChatWithAvatarBaseMsgHolder {

    public ChatTextAtMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatTextAtMsgHolder create(View itemView) {
        return new ChatTextAtMsgHolder(itemView);
    }

    @Override
    public void bindMessage(ChatMessage message, int position) {
        super.bindMessage(message, position);
        try {
            String content = data.optString("content");
            String nickName = targetUserInfo.optString("nickName");
            String accid = targetUserInfo.optString("accid");
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            // Compares the current account's accid with the mentioned user's accid to decide how
            // to render the mention.
            boolean isSelf = TextUtils.equals(AccountManager.get(AppContext.getContext()).getAccid(), accid);
            int nickStart = content.indexOf("@" + nickName);

            if (nickStart >= 0) {
                if (isSelf) {
                    // Example: content "@Bob hi" for the current user becomes "@你 hi", and the
                    // span covers the two characters "@你".
                    ssb.replace(nickStart, nickStart + ("@" + nickName).length(),"@你");
                    ColorActionSpan nickSpan = new ColorActionSpan(roomId, accid, Color.parseColor("#FF1EFBE5"));
                    ssb.setSpan(nickSpan, nickStart, nickStart + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    ColorActionSpan nickSpan = new ColorActionSpan(roomId, accid, Color.parseColor("#1BFFED"));
                    // For another user the span covers "@" plus the nickname, e.g. 0..4 for
                    // "@Bob".
                    ssb.setSpan(nickSpan, nickStart, nickStart + nickName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            msgText.setText(ssb);
            msgText.setMovementMethod(SpanLinkMovement.sharedInstance());
            msgText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!StringUtils.isEmpty(content)) {
                        // Every "@nickname" is stripped from the original content, so "@Bob hi"
                        // copies as " hi".
                        String copyContent = content.replace("@" + nickName, "");
                        openCopyPopup(msgText, copyContent);
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
