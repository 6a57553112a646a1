/*
 * Renders a message with up to two clickable names and optional highlighted words, plus a start
 * button whose visibility depends on gameStatus and on whether the sender is the signed-in user.
 * Spans go onto one builder in sequence: the sender link (or a link on "@你" when gameStatus is 2),
 * then the target user's link, then the highLight text, and last the "丨" separator in a fixed
 * color. A tap on the start button posts an event on AppEventBus only when the status allows it.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.span.ClickableMovementMethod;
import com.jallazo.busniess.im.span.NickNameClickSpan;
import com.jallazo.common.view.widget.MediumBoldTextView;
import com.jallazo.lib.common.utils.StringUtils;

public class ChatBlackFleetMsgHolder extends ChatBaseMsgHolder {
    protected MediumBoldTextView startTextView;

    public ChatBlackFleetMsgHolder(View itemView) {
        super(itemView);
        startTextView = itemView.findViewById(R.id.tv_start);
    }


    public static ChatBlackFleetMsgHolder create(View itemView) {
        return new ChatBlackFleetMsgHolder(itemView);
    }


    @Override
    public void bindMessage(ChatMessage message, int position) {
        super.bindMessage(message, position);

        try {
            String content = data.optString("content");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            String nickName = sendUserInfo.optString("nickName");
            String accid = sendUserInfo.optString("accid");
            String highLight = data.optString("highLight");
            String highColor = data.optString("highColor");
            int gameStatus = data.optInt("gameStatus");

            // With gameStatus 2 the sender's nickname is not linked; instead the first "@你" in
            // content is, and that link still carries the sender's accid.
            if (gameStatus == 2) {
                int index = content.indexOf("@你");
                if (index >= 0) {
                    spannableStringBuilder.setSpan(
                            new NickNameClickSpan(itemView.getContext(), accid, Color.parseColor("#1BFFED")),
                            index,
                            index + "@你".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            } else {
                // Only the first occurrence of the sender's nickname gets a span; a name absent
                // from content leaves the text unlinked.
                int index = content.indexOf(nickName);
                if (index >= 0) {
                    spannableStringBuilder.setSpan(
                            new NickNameClickSpan(itemView.getContext(), accid, Color.parseColor("#1BFFED")),
                            index,
                            index + nickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            String targetNickName = targetUserInfo.optString("nickName");
            String targetAccid = targetUserInfo.optString("accid");
            // The target link is added independently of the branch above, so sender and target
            // links can both appear in one message.
            int index = content.indexOf(targetNickName);
            if (index >= 0) {
                spannableStringBuilder.setSpan(
                        new NickNameClickSpan(itemView.getContext(), targetAccid, Color.parseColor("#1BFFED")),
                        index,
                        index + targetNickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }


            // highColor is parsed with "#FFDB6F" passed as the default color.
            if (!StringUtils.isEmpty(highLight)) {
                int color = ResourceUtils.parseColorOrDefault(highColor, "#FFDB6F");
                StringUtils.highlight(spannableStringBuilder, highLight, color);
            }

            // The builder returned by this last highlight is what gets displayed, so any span
            // added after this line would not show.
            msgText.setText(StringUtils.highlight(spannableStringBuilder, "丨", 0xFF7F96C1));
            msgText.setMovementMethod(ClickableMovementMethod.getInstance());

            // The whole line takes the link color only when there is no highlight and both
            // nicknames are empty; otherwise the base text is white.
            if (StringUtils.isEmpty(highLight) && StringUtils.isEmpty(nickName) && StringUtils.isEmpty(targetNickName)) {
                msgText.setTextColor(Color.parseColor("#1BFFED"));
            } else {
                msgText.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // A sender never sees the start button on their own message, whatever gameStatus is.
            if(TextUtils.equals(UserSession.getUserId(),accid)){
                startTextView.setVisibility(View.GONE);
            }else {
                if (gameStatus == 1 || gameStatus == 2) {
                    startTextView.setVisibility(View.VISIBLE);
                } else {
                    startTextView.setVisibility(View.GONE);
                }
            }

            // gameStatus is effectively final and captured by the listener; the check repeats the
            // visibility rule, so a tap posts nothing for any status other than 1 or 2.
            startTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gameStatus == 1 || gameStatus == 2) {
                        AppEventBus.getInstance().post(127);
                    }
                }
            });
        } catch (Exception e) {
            // Errors are printed and swallowed; text and button may then keep the state an earlier
            // bind left.
            e.printStackTrace();
        }
    }
}
