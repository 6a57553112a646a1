/*
 * Shows a "user joined" line for the sender, with an optional CP badge, new-sister icon, and
 * wealth and charm tags drawn beside the text. The sender's nickname inside the content string is
 * made a clickable span. Which badges are visible decides the text size, whether a long nickname
 * is shortened, and how far the first line is indented past the icons. msgText's layout params are
 * switched between centered and top-aligned on every bind, because a recycled view keeps its
 * previous state.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.spans.ColorActionSpan;
import com.jallazo.busniess.im.spans.SpanLinkMovement;

public class ChatJoinRoomMsgHolder extends ChatBaseMsgHolder {

    protected ImageView ivUserIcon;
    private TextView cpTagView;
    private ImageView newSisterIcon;
    private ImageView wealthTagIcon, charmTagIcon;

    public ChatJoinRoomMsgHolder(View itemView) {
        super(itemView);
        ivUserIcon = itemView.findViewById(R.id.iv_user_icon);
        // The avatar stays hidden for join messages from construction on.
        ivUserIcon.setVisibility(View.GONE);

        cpTagView = itemView.findViewById(R.id.tv_cp_tag);
        newSisterIcon = itemView.findViewById(R.id.im_new_sister);

        wealthTagIcon = itemView.findViewById(R.id.iv_wealth_tag);
        charmTagIcon = itemView.findViewById(R.id.iv_charm_tag);

    }

    public static ChatJoinRoomMsgHolder create(View itemView) {
        return new ChatJoinRoomMsgHolder(itemView);
    }

    @Override
    public void bindMessage(ChatMessage message, int position) {
        super.bindMessage(message, position);
        try {
            msgText.setTextColor(Color.parseColor("#FFDB6F"));
            String jsonStringOriginal = data.optString("content");
            String nickNameJson = sendUserInfo.optString("nickName");
            String accidJson = sendUserInfo.optString("accid");
            String cpNickJson = sendUserInfo.optString("cpNick");
            String sexJson = sendUserInfo.optString("sex");
            String wealthLevelJson = sendUserInfo.optString("wealthLevel");
            String charmLevelJson = sendUserInfo.optString("charmLevel");
            String wealthLevelUrlJson = sendUserInfo.optString("wealthLevelUrl");
            String charmLevelUrlJson = sendUserInfo.optString("charmLevelUrl");
            int cpTagTypeJson = sendUserInfo.optInt("cpType");
            // An empty cpNick hides the badge, which also removes its width from the indent below.
            if (!TextUtils.isEmpty(cpNickJson)) {
                bindBadge(cpTagView, cpNickJson, cpTagTypeJson);
            } else {
                cpTagView.setVisibility(View.GONE);
            }

            hideIcons(wealthTagIcon, charmTagIcon, sexJson, wealthLevelJson, charmLevelJson, wealthLevelUrlJson, charmLevelUrlJson);

            ivUserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchAction(v.getContext(), accidJson, roomId);
                }
            });

            if (TextUtils.equals(sendUserInfo.optString("cuteSisterTag"), "1")) {
                newSisterIcon.setVisibility(View.VISIBLE);
            } else {
                newSisterIcon.setVisibility(View.GONE);
            }
            // Depends on the visibilities set just above, so badge and icon binding must happen
            // before this point.
            if (cpTagView.getVisibility() == View.VISIBLE || newSisterIcon.getVisibility() == View.VISIBLE) {
                msgText.setTextSize(12);
            } else {
                msgText.setTextSize(13);
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder(jsonStringOriginal);
            if (nickNameJson != null) {
                // Taken from the original string. It stays valid after shortening, because the
                // first occurrence still begins at the same index.
                int targetUserNickStart = jsonStringOriginal.indexOf(nickNameJson);
                boolean isMore = nickNameJson.length() > 6;
                if (isMore) {
                    boolean isVisibility = (cpTagView.getVisibility() == View.VISIBLE || newSisterIcon.getVisibility() == View.VISIBLE);
                    if (isVisibility) {
                        // Example: "Christopher" (11 characters) becomes "Christ..." when a badge
                        // or icon is shown. Every occurrence in the content is replaced.
                        String subNickName = nickNameJson.substring(0, 6) + "...";
                        jsonStringOriginal = jsonStringOriginal.replace(nickNameJson, subNickName);
                        nickNameJson = subNickName;
                        ssb = new SpannableStringBuilder(jsonStringOriginal);
                    }
                }
                if (targetUserNickStart >= 0) {
                    ColorActionSpan targetUserNickSpan = new ColorActionSpan(roomId, accidJson, Color.parseColor("#1BFFED"));
                    // The end uses the shortened nickname's length, so the span matches the
                    // rebuilt text.
                    ssb.setSpan(targetUserNickSpan, targetUserNickStart, targetUserNickStart + nickNameJson.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            // Indent in pixels: 72dp for the new-sister icon, plus the CP badge's measured text
            // width and 35dp when the badge is shown; the two add up when both are visible.
            int offset = 0;
            if (newSisterIcon.getVisibility() == View.VISIBLE) {
                offset += DensityUtils.dipToPx(72);
            }
            if (cpTagView.getVisibility() == View.VISIBLE) {
                Paint cpTagPaint = cpTagView.getPaint();
                int cpTagWidth = (int) cpTagPaint.measureText(cpTagView.getText().toString());
                offset += cpTagWidth + DensityUtils.dipToPx(35);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgText.getLayoutParams();
            if (offset > 0) {
                lp.removeRule(RelativeLayout.CENTER_VERTICAL);
                lp.topMargin = DensityUtils.dipToPx(2);
                msgText.setLineSpacing(0, 1.1f);
                // 避让图标，增加首行左边距
                ssb.setSpan(new LeadingMarginSpan.Standard(offset, 0), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                msgText.setLineSpacing(0, 1.0f);
                // Restores centering and normal spacing, undoing a previous bind that had badges.
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            msgText.setText(ssb);
            msgText.setMovementMethod(SpanLinkMovement.sharedInstance());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
