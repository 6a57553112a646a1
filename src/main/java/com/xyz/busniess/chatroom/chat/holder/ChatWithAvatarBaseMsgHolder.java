/*
 * Adds the sender header to chat message rows. The constructor finds the avatar, couple tag,
 * nickname and badge views, and gives the message body a rounded, tinted background. bind fills
 * these views from the sender info JSON after the base class has bound the message. Tapping the
 * avatar posts an action event with the sender's account id and the room id.
 */
package com.xyz.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.business.utils.DimenUtils;
import com.xyz.business.image.ImageLoader;
import com.xyz.busniess.im.message.model.ChatMessage;
import com.xyz.lib.common.utils.DrawableUtils;
import com.xyz.wocwoc.R;

public class ChatWithAvatarBaseMsgHolder extends ChatBaseMsgHolder {
    protected ImageView avatarView;
    protected TextView cpTagView;
    protected TextView nickNameView;
    private ImageView newSisterView;

    public ChatWithAvatarBaseMsgHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.iv_user_icon);
        cpTagView = itemView.findViewById(R.id.tv_cp_tag);
        nickNameView = itemView.findViewById(R.id.tv_nick_name);
        newSisterView = itemView.findViewById(R.id.im_new_sister);

        int radius = DimenUtils.dp2px(12);
        int backgroundBlue = Color.parseColor("#1AA4C7FF");
        // The first radius pair is zero and the other six values are 12dp. The background is built
        // once per holder and reused across every bind.
        GradientDrawable drawable = DrawableUtils.createRoundRectDrawable(backgroundBlue, new float[]{0, 0, radius, radius, radius, radius, radius, radius}, 255);
        contentText.setBackground(drawable);
    }

    @Override
    public void bind(ChatMessage message, int position) {
        super.bind(message, position);
        String headImage = sendUserInfo.optString("headImage");
        String nickName = sendUserInfo.optString("nickName");
        String cpNick = sendUserInfo.optString("cpNick");
        int cpType = sendUserInfo.optInt("cpType");
        String accId = sendUserInfo.optString("accid");
        String cuteSisterTag = sendUserInfo.optString("cuteSisterTag");
        ImageLoader.loadCircleImage(itemView.getContext(), avatarView,
                headImage, R.drawable.default_circle_head);

        // The tag is shown through setCpTag only when a couple nickname exists. Otherwise it is
        // collapsed, so a recycled row does not keep the previous sender's tag.
        if (!TextUtils.isEmpty(cpNick)) {
            setCpTag(cpTagView, cpNick, cpType);
        } else {
            cpTagView.setVisibility(View.GONE);
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postActionEvent(v.getContext(), accId, roomId);
            }
        });

        if (TextUtils.equals(cuteSisterTag, "1")) {
            newSisterView.setVisibility(View.VISIBLE);
        } else {
            newSisterView.setVisibility(View.GONE);
        }
        // This check reads the visibility set just above, so it must stay after both tag and badge
        // updates. When a tag or the badge is visible, a name like abcdefgh becomes abcde...,
        // while names of five characters or fewer are kept whole.
        if ((cpTagView.getVisibility() == View.VISIBLE || newSisterView.getVisibility() == View.VISIBLE)
                && nickName != null && nickName.length() > 5) {
            nickName = nickName.substring(0, 5) + "...";
        }
        nickNameView.setText(nickName);
    }
}
