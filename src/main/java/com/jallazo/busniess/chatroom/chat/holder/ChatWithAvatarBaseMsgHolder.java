/*
 * Binds a chat row that shows the sender's framed avatar, nickname, CP badge, tag icons and
 * message bubble. bindMessage reads sender fields from sendUserInfo filled by the superclass,
 * loads a bubble frame file asynchronously as a nine-patch background, and falls back to a rounded
 * default drawable. Avatar and nickname clicks both go to dispatchAction with the sender accid and
 * room id. Because holders are recycled, the async load compares message uuids before applying
 * anything.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jallazo.business.app.account.bean.PropBubbleFrame;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.widget.DrawableHelper;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.io.File;

public class ChatWithAvatarBaseMsgHolder extends ChatBaseMsgHolder {
    protected HeadFrameView avatarView;
    protected TextView nickNameView;
    protected TextView cpTagView;
    private ImageView sisterTagView;
    private ImageView wealthTagView;
    private ImageView charmTagView;
    /**
     * Built once per holder and reused for every fallback, so binds do not allocate new drawables.
     */
    private final GradientDrawable defaultBackground;

    public ChatWithAvatarBaseMsgHolder(View itemView) {
        super(itemView);
        avatarView = (HeadFrameView) itemView.findViewById(com.xyz.wocwoc.R.id.iv_user_icon);
        cpTagView = itemView.findViewById(com.xyz.wocwoc.R.id.tv_cp_tag);
        nickNameView = itemView.findViewById(com.xyz.wocwoc.R.id.tv_nick_name);
        sisterTagView = itemView.findViewById(com.xyz.wocwoc.R.id.im_new_sister);
        wealthTagView = itemView.findViewById(com.xyz.wocwoc.R.id.iv_wealth_tag);
        charmTagView = itemView.findViewById(com.xyz.wocwoc.R.id.iv_charm_tag);
        // The radii array leaves its first corner pair at zero and rounds the other three corners
        // by 12dp.
        int cornerRadius = DensityUtils.dipToPx(12);
        defaultBackground = DrawableUtils.createRoundDrawable(
                Color.parseColor(""),
                new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                255);
    }

    @Override
    public void bindMessage(ChatMessage msg, final int position) {
        super.bindMessage(msg, position);
        // Text colour is reset to white on every bind because a bubble frame from an earlier
        // message may have changed it.
        msgText.setTextIsSelectable(true);
        msgText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
        final String headImage = sendUserInfo.optString("headImage");
        final String nickName = sendUserInfo.optString("nickName");
        final String userLevel = sendUserInfo.optString("");
        final String cpNick = sendUserInfo.optString("cpNick");
        String wealthLevel = sendUserInfo.optString("wealthLevel");
        String charmLevel = sendUserInfo.optString("charmLevel");
        String wealthLevelUrl = sendUserInfo.optString("wealthLevelUrl");
        String charmLevelUrl = sendUserInfo.optString("charmLevelUrl");
        final int cpType = sendUserInfo.optInt("cpType");
        final String accid = sendUserInfo.optString("accid");
        final String cuteSisterTag = sendUserInfo.optString("cuteSisterTag");
        String headFrame = sendUserInfo.optString("headFrame");
        // An empty headFrame string falls back to the URL in the propHeadFrame object.
        if (TextUtils.isEmpty(headFrame)) {
            headFrame = PropHeadFrame.getHeadFrameUrl(sendUserInfo.optJSONObject("propHeadFrame"));
        }
        avatarView.setDynamicStyle(headImage, headFrame, 30);
        PropBubbleFrame bubbleFrame = PropBubbleFrame.parse(sendUserInfo.optString("propBubbleFrame"));
        // The image path is taken only when the frame has a non-empty dynamic style; otherwise the
        // default background is used.
        if (bubbleFrame != null && !TextUtils.isEmpty(bubbleFrame.getDynamicStyle())) {
            ImageLoader
                    .loadFile(itemView.getContext(), bubbleFrame.getDynamicStyle(), new CustomTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            setBubbleDrawable(resource, transition);
                        }

                        public void setBubbleDrawable(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            // only apply when the holder is still bound to the same message
                            if (!TextUtils.equals(message.getUuid(), msg.getUuid())) {
                                return;
                            }
                            // A null nine-patch, such as a file that cannot be decoded, gets the
                            // default background.
                            NinePatchDrawable ninePatchDrawable = DrawableHelper.createNinePatch(resource, false, false);
                            if (ninePatchDrawable != null) {
                                int px16 = DensityUtils.dipToPx(16);
                                int px6 = DensityUtils.dipToPx(6);
                                int px3 = DensityUtils.dipToPx(3);
                                // 16dp horizontal, 6dp top and 9dp bottom padding; at density 2
                                // that is 32, 12, 32 and 18 px.
                                msgText.setPadding(px16, px6, px16, px6 + px3);
                                msgText.setBackground(ninePatchDrawable);
                            } else {
                                msgText.setBackground(defaultBackground);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // When Glide clears the target the bubble returns to the default
                            // background.
                            msgText.setBackground(defaultBackground);
                        }
                    });
            // The text colour comes from the frame gradient and is applied at once, before the
            // image finishes loading.
            int color = ResourceUtils.parseColorOrDefault(bubbleFrame.getGradient(), "");
            msgText.setTextColor(color);
        } else {
            msgText.setBackground(defaultBackground);
        }
        if (!TextUtils.isEmpty(cpNick)) {
            // The badge is bound only when a CP nickname exists; otherwise the view is hidden.
            bindBadge(cpTagView, cpNick, cpType);
        } else {
            cpTagView.setVisibility(View.GONE);
        }
        hideIcons(wealthTagView, charmTagView, userLevel, wealthLevel, charmLevel, wealthLevelUrl, charmLevelUrl);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(v.getContext(), accid, roomId);
            }
        });
        // Only the value "1" shows the tag; anything else hides it.
        if (TextUtils.equals(cuteSisterTag, "1")) {
            sisterTagView.setVisibility(View.VISIBLE);
        } else {
            sisterTagView.setVisibility(View.GONE);
        }
        String nick = nickName;
        // Must run after the badge and tag visibility are set: with either visible, names over
        // five characters are cut, e.g. "abcdefgh" becomes "abcde...".
        if ((cpTagView.getVisibility() == View.VISIBLE
                || sisterTagView.getVisibility() == View.VISIBLE)
                && nick != null && nick.length() > 5) {
            nick = nick.substring(0, 5) + "...";
        }
        nickNameView.setText(nick);
        nickNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(v.getContext(), accid, roomId);
            }
        });
    }

}
