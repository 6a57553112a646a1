/*
 * Shows a game nickname card with platform, region and grade. The plain message text is hidden,
 * fields from data fill the card, gameType picks the card background and cover image, and a copy
 * button puts gameNickName on the clipboard. The copy button's bordered background is created once
 * in the constructor; everything else is refreshed on each bind.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.lib.common.utils.ClipboardUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

/**
 * 游戏昵称卡片
 */
public class ChatGameCardMsgHolder extends ChatWithAvatarBaseMsgHolder {
    private ImageView coverImage;
    private TextView gameNickNameView;
    private TextView copyView;
    private ImageView cardBgImage;
    private TextView platformView;
    private TextView regionView;
    private TextView gradeView;

    public ChatGameCardMsgHolder(View itemView) {
        super(itemView);

        coverImage = itemView.findViewById(R.id.iv_game_cover);
        gameNickNameView = itemView.findViewById(R.id.tv_game_nick_name);
        copyView = itemView.findViewById(R.id.tv_copy);
        cardBgImage = itemView.findViewById(R.id.iv_card_bg);
        platformView = itemView.findViewById(R.id.tv_platform);
        regionView = itemView.findViewById(R.id.tv_region);
        gradeView = itemView.findViewById(R.id.tv_grade);

        // Built once per holder because it does not depend on message data.
        Drawable copyDrawable = DrawableUtils.createBorderDrawable(0, Color.parseColor("#E8EBEE"), DensityUtil2.dp(8), DensityUtil2.dp(0.5f));
        copyView.setBackground(copyDrawable);
    }

    public static ChatGameCardMsgHolder create(View itemView) {
        return new ChatGameCardMsgHolder(itemView);
    }


    @Override
    public void bindMessage(ChatMessage message, int position) {
        super.bindMessage(message, position);
        // The inherited text view is hidden so that only the card views carry the content.
        msgText.setVisibility(View.GONE);
        String platform = data.optString("platform");
        String region = data.optString("region");
        String grade = data.optString("grade");
        final String gameNickName = data.optString("gameNickName");

        platformView.setText(platform);
        regionView.setText(region);
        gradeView.setText(grade);
        gameNickNameView.setText(gameNickName);
        int gameType = data.optInt("gameType");
        // gameType 1 and 2 each set a matching background and cover. Any other value sets a
        // generic background but leaves coverImage untouched, so it keeps whatever image an
        // earlier bind gave it.
        if(gameType == 1){
            cardBgImage.setBackgroundResource(R.drawable.ic_chat_wz_bg);
            coverImage.setImageResource(R.drawable.ic_small_tag_wzry);
        }else if (gameType == 2){
            cardBgImage.setBackgroundResource(R.drawable.ic_chat_hp_bg);
            coverImage.setImageResource(R.drawable.ic_small_tag_hpjy);
        }else{
            cardBgImage.setBackgroundResource(R.drawable.live_chat_msg_12px_bg2);
        }

        // Each bind replaces the listener with one that holds the current message's gameNickName;
        // the toast and tracking event fire only when ClipboardUtils.copy reports success.
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClipboardUtils.copy(itemView.getContext(),gameNickName)){
                    ToastUtil.show("复制成功");
                    EventTracker.track("100001111");
                }
            }
        });

    }

}
