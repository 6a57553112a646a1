/*
 * Binds one chat-room message as a single styled text line. After the base bind it colors the
 * text, shows or hides a CP badge and a "new sister" icon from sendUserInfo, makes the sender's
 * nickname inside content clickable, and indents the first line by the width the visible badges
 * take. Badge visibility is settled first because both the nickname shortening and the indent read
 * it back from the views, so that order must be kept.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.span.ClickableMovementMethod;
import com.jallazo.busniess.im.span.NickNameClickSpan;

public class ChatAuditionMsgHolder extends ChatBaseMsgHolder {
    protected ImageView avatarView;
    private TextView cpTagView;
    private ImageView newSisterView;

    public ChatAuditionMsgHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.iv_user_icon);
        // The avatar is hidden as soon as the holder is built, yet bindMessage still attaches a
        // click listener to it.
        avatarView.setVisibility(View.GONE);
        cpTagView = itemView.findViewById(R.id.tv_cp_tag);
        newSisterView  = itemView.findViewById(R.id.im_new_sister);
    }


    public static ChatAuditionMsgHolder create(View itemView) {
        return new ChatAuditionMsgHolder(itemView);
    }


    @Override
    public void bindMessage(ChatMessage message, int position) {
        super.bindMessage(message, position);

        try {
            msgText.setTextColor(Color.parseColor("#FFDB6F"));

            String content = data.optString("content");
            String nickName = sendUserInfo.optString("nickName");
            final String accid = sendUserInfo.optString("accid");
            String cpNick = sendUserInfo.optString("cpNick");
            String sex = sendUserInfo.optString("sex");
            int cpType = sendUserInfo.optInt("cpType");
            // An empty cpNick hides the badge; otherwise bindBadge fills it, and the visibility it
            // leaves is what the shortening and indent steps below read.
            if (!TextUtils.isEmpty(cpNick)) {
                bindBadge(cpTagView, cpNick, cpType);
            } else {
                cpTagView.setVisibility(View.GONE);
            }
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchAction(v.getContext(), accid, null);
                }
            });

            // Only the exact string "1" shows the icon; any other value, including an absent key,
            // hides it.
            boolean cuteSisterTag = TextUtils.equals(sendUserInfo.optString("cuteSisterTag"),"1");
            if (cuteSisterTag){
                newSisterView.setVisibility(View.VISIBLE);
            }else {
                newSisterView.setVisibility(View.GONE);
            }


            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

            if (nickName != null) {
                // The match index is taken from the unshortened content. Shortening swaps each
                // occurrence for a shorter string but leaves the text before the first one
                // unchanged, so this index still marks where the nickname starts in the new
                // builder.
                int index = content.indexOf(nickName);

                // Worked example: with a badge showing, a ten-character nickname becomes its first
                // six characters plus "...", nine characters in all, and the span below then
                // covers index to index + 9. Nicknames of six characters or fewer, or any nickname
                // with neither badge visible, stay whole.
                if (nickName.length() > 6 && (cpTagView.getVisibility() == View.VISIBLE || newSisterView.getVisibility() == View.VISIBLE)) {
                    String shortNickName = nickName.substring(0, 6) + "...";
                    spannableStringBuilder = new SpannableStringBuilder(content.replace(nickName, shortNickName));
                    nickName = shortNickName;
                }

                // Only the first occurrence is linked; a nickname absent from content gets no
                // span, and the text stays plain.
                if (index >= 0) {
                    spannableStringBuilder.setSpan(
                            new NickNameClickSpan(itemView.getContext(), accid, Color.parseColor("#1BFFED")),
                            index,
                            index + nickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }

            // 首行缩进，为新人标签和CP标签留出位置
            int indentWidth = 0;
            if (newSisterView.getVisibility() == View.VISIBLE) {
                indentWidth += DensityUtil2.dp(72);
            }
            // The CP badge adds a fixed dp(35) plus its own text width measured with its paint, so
            // both badges with 40px of badge text give dp(72) + dp(35) + 40.
            if (cpTagView.getVisibility() == View.VISIBLE) {
                indentWidth += DensityUtil2.dp(35);
                String strCpTag = cpTagView.getText().toString();
                TextPaint paint = cpTagView.getPaint();
                float width = paint.measureText(strCpTag);
                indentWidth += (int) width;

            }


            RelativeLayout.LayoutParams contentLP = (RelativeLayout.LayoutParams) msgText.getLayoutParams();
            // Both branches set the line spacing and the centering rule, so a later bind of this
            // holder never keeps the layout of an earlier message.
            if (indentWidth > 0) {
                contentLP.removeRule(RelativeLayout.CENTER_VERTICAL);
                if(newSisterView.getVisibility() == View.VISIBLE){
                    contentLP.topMargin  = DensityUtil2.dp(-1.5f);
                }else {
                    contentLP.topMargin  = DensityUtil2.dp(2);
                }
                msgText.setLineSpacing(0, 1.1f);
                // LeadingMarginSpan.Standard(indentWidth, 0) shifts only the first line, so
                // wrapped lines start back at the left edge below the badges.
                spannableStringBuilder.setSpan(new LeadingMarginSpan.Standard(indentWidth, 0),
                        0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                msgText.setLineSpacing(0, 1.0f);
                contentLP.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            msgText.setText(spannableStringBuilder);
            // The movement method lets the NickNameClickSpan receive taps inside the TextView.
            msgText.setMovementMethod(ClickableMovementMethod.getInstance());

        } catch (Exception e) {
            // Any failure while parsing or styling is printed and swallowed, leaving whatever text
            // and visibility were already set.
            e.printStackTrace();
        }
    }

}
