/*
 * Shows the same kind of game nickname card, but lays out its own avatar and places the card
 * beside it according to which side sent the message. On each bind it switches RelativeLayout
 * rules on the avatar and card, loads avatar and frame from sendUserInfo, then fills platform,
 * region, grade and nickname, picks background and cover by gameType, and wires the copy button.
 * There is no try/catch here, so a failure while binding reaches the caller.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.lib.common.utils.ClipboardUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

/**
 * 游戏昵称卡片
 */
public class ChatGameCardPlaymateMsgHolder extends ChatBaseMsgHolder {
    private HeadFrameView headFrameView;
    private ImageView coverImage;
    private TextView gameNickNameView;
    private TextView copyView;
    private ImageView cardBgImage;
    private TextView platformView;
    private TextView regionView;
    private TextView gradeView;
    /**
     * Container whose position rules are switched between the two sides of the avatar.
     */
    private RelativeLayout cardLayout;

    public ChatGameCardPlaymateMsgHolder(View itemView) {
        super(itemView);

        headFrameView = itemView.findViewById(R.id.iv_user_icon);
        coverImage = itemView.findViewById(R.id.iv_game_cover);
        gameNickNameView = itemView.findViewById(R.id.tv_game_nick_name);
        copyView = itemView.findViewById(R.id.tv_copy);
        cardBgImage = itemView.findViewById(R.id.iv_card_bg);
        platformView = itemView.findViewById(R.id.tv_platform);
        regionView = itemView.findViewById(R.id.tv_region);
        gradeView = itemView.findViewById(R.id.tv_grade);
        cardLayout = itemView.findViewById(R.id.rl_game_card);

        // Built once per holder because it does not depend on message data.
        Drawable copyDrawable = DrawableUtils.createBorderDrawable(0, Color.parseColor("#E8EBEE"), DensityUtil2.dp(8), DensityUtil2.dp(0.5f));
        copyView.setBackground(copyDrawable);
    }

    public static ChatGameCardPlaymateMsgHolder create(View itemView) {
        return new ChatGameCardPlaymateMsgHolder(itemView);
    }


    @Override
    public void bindMessage(ChatMessage message, int position) {
        super.bindMessage(message, position);
        // The inherited text view is hidden so that only the card views carry the content.
        msgText.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardLayout.getLayoutParams();
        RelativeLayout.LayoutParams avatarLayoutParams = (RelativeLayout.LayoutParams) headFrameView.getLayoutParams();
        // Own messages pin the avatar to the parent's end and put the card before it; other
        // messages put the card after the avatar. Each branch removes the rule the other one adds,
        // because these layout params persist across binds and a card left with both START_OF and
        // END_OF would be constrained on both sides.
        if (message.isSelf()){
            avatarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.removeRule(RelativeLayout.END_OF);
            layoutParams.addRule(RelativeLayout.START_OF,R.id.iv_user_icon);
        }else {
            avatarLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.removeRule(RelativeLayout.START_OF);
            layoutParams.addRule(RelativeLayout.END_OF,R.id.iv_user_icon);
        }

        String headImage = sendUserInfo.optString("headImage");
        String headFrame = sendUserInfo.optString("headFrame");
        // Avatar image and frame are both read from sendUserInfo, so the avatar shows the sender
        // on either side.
        headFrameView.setDynamicStyle(headImage, headFrame,33);

        String platform = data.optString("platform");
        String region = data.optString("region");
        String grade = data.optString("grade");
        final String gameNickName = data.optString("gameNickName");

        platformView.setText(platform);
        regionView.setText(region);
        gradeView.setText(grade);
        gameNickNameView.setText(gameNickName);
        int gameType = data.optInt("gameType");
        // Only gameType 1 and 2 set a cover image; for other values the background falls back
        // while coverImage keeps its earlier image.
        if(gameType == 1){
            cardBgImage.setBackgroundResource(R.drawable.ic_chat_wz_bg);
            coverImage.setImageResource(R.drawable.ic_small_tag_wzry);
        }else if (gameType == 2){
            cardBgImage.setBackgroundResource(R.drawable.ic_chat_hp_bg);
            coverImage.setImageResource(R.drawable.ic_small_tag_hpjy);
        }else{
            cardBgImage.setBackgroundResource(R.drawable.live_chat_msg_12px_bg2);
        }

        // Each bind installs a listener holding this message's gameNickName; the toast and
        // tracking event follow only a successful copy.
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
