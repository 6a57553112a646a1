package com.xyz.busniess.im.layout.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.xyz.business.image.ImageLoader;
import com.xyz.business.utils.DisplayUtils;
import com.xyz.busniess.im.modules.message.MessageInfo;
import com.xyz.wocwoc.R;

import org.json.JSONObject;

/**
 * 礼物消息布局
 */
public class CustomMessageGiftHolder extends MessageContentHolder {

    /**
     * The gift image. For self messages it is anchored to the parent's left edge; otherwise it is
     * placed relative to giftBgLayout.
     */
    private ImageView giftCoverView;
    private TextView titleTagView;
    private TextView giftNameView;
    private TextView tipsView2;
    private ImageView giftAvatarView;
    private TextView toNicknameView;

    /**
     * The background strip behind the gift text. Its rules, margin, padding and drawable depend on
     * sender side and on group or single chat.
     */
    private RelativeLayout giftBgLayout;

    public CustomMessageGiftHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindContent() {
        giftBgLayout = itemView.findViewById(R.id.viewGiftBg);
        giftCoverView = itemView.findViewById(R.id.ivGiftCover);
        titleTagView = itemView.findViewById(R.id.tv_title_tag);
        giftNameView = itemView.findViewById(R.id.tv_gift_name);
        tipsView2 = itemView.findViewById(R.id.chat_tips_tv);
        giftAvatarView = itemView.findViewById(R.id.iv_gift_avatar);
        toNicknameView = itemView.findViewById(R.id.tv_to_nickname);
    }

    @Override
    public void onBindContent(MessageInfo message, int position) {
        contentLayout.setBackgroundResource(R.drawable.trans_1px);
        contentLayout.setPadding(0, 0, 0, 0);

        // 设置点击事件
        if (message.getElement() instanceof V2TIMCustomElem) {
            if (null != itemListener) {
                // Only messages with status 3 get a listener. Every other status clears it, so a
                // reused frame does not fire for the wrong message.
                if (message.getStatus() == 3) {
                    contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The status is checked again at click time, because the message may
                            // have changed after binding.
                            if (message.getStatus() == 3 && itemListener != null) {
                                itemListener.onMessageClick(contentLayout, position, message);
                            }
                        }
                    });
                } else {
                    contentLayout.setOnClickListener(null);
                }
            }
        }

        // Both branches rewrite the same layout rules on the shared params, so a holder reused for
        // a message from the other side is set up again. Here the cover sits at the parent's left,
        // and the background starts 26dp in, aligned to the cover's left edge.
        if (message.isSelf()) {
            // 调整 gift 位置
            RelativeLayout.LayoutParams giftGiftCoverParams = (RelativeLayout.LayoutParams) giftCoverView.getLayoutParams();
            giftGiftCoverParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
            giftGiftCoverParams.leftMargin = 0;
            giftGiftCoverParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            // 调整 gift 背景位置
            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) giftBgLayout.getLayoutParams();
            bgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            bgParams.leftMargin = DisplayUtils.dp2px(26);
            bgParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.ivGiftCover);
            // 50dp of left padding keeps the text clear of the cover that overlaps the
            // background's left side.
            giftBgLayout.setPadding(DisplayUtils.dp2px(50), 0, DisplayUtils.dp2px(22), 0);

            // 设置背景
            giftBgLayout.setBackgroundResource(message.isGroup() ? R.drawable.im_group_right_gift_bg : R.drawable.im_right_gift_bg);
        } else {
            // 调整 gift 背景
            RelativeLayout.LayoutParams giftBgParams = (RelativeLayout.LayoutParams) giftBgLayout.getLayoutParams();
            giftBgParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
            giftBgParams.leftMargin = 0;
            giftBgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            giftBgLayout.setPadding(DisplayUtils.dp2px(24), 0, DisplayUtils.dp2px(48), 0);

            // 设置背景
            giftBgLayout.setBackgroundResource(message.isGroup() ? R.drawable.im_group_left_gift_bg : R.drawable.im_left_gift_bg);

            // 调整礼物位置
            RelativeLayout.LayoutParams giftCoverParams = (RelativeLayout.LayoutParams) giftCoverView.getLayoutParams();
            giftCoverParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            // The cover is aligned to the background's left edge and pushed right: 147dp in group
            // chats and 110dp in single chats.
            giftCoverParams.leftMargin = message.isGroup() ? DisplayUtils.dp2px(147) : DisplayUtils.dp2px(110);
            giftCoverParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.viewGiftBg);
        }

        // 调整名称位置
        ViewGroup.MarginLayoutParams nameParams = (ViewGroup.MarginLayoutParams) giftNameView.getLayoutParams();
        ViewGroup.MarginLayoutParams tagLayoutParams = (ViewGroup.MarginLayoutParams) titleTagView.getLayoutParams();

        // Group rows use name top margin 8dp, tag margin 15dp and a 111dp name width cap. Single
        // chats use 2dp, 18dp and 88dp.
        if (message.isGroup()) {
            nameParams.topMargin = DisplayUtils.dp2px(8);
            tagLayoutParams.topMargin = DisplayUtils.dp2px(15);
            giftNameView.setMaxWidth(DisplayUtils.dp2px(111));

        } else {
            nameParams.topMargin = DisplayUtils.dp2px(2);
            tagLayoutParams.topMargin = DisplayUtils.dp2px(18);
            giftNameView.setMaxWidth(DisplayUtils.dp2px(88));
        }

        // This holder never shows the tips view. It is blanked and hidden on every bind.
        tipsView2.setText("");
        tipsView2.setVisibility(View.GONE);

        try {
            JSONObject jsonObject = message.getCustomJson();
            // A missing "data" object gives null, and the next optString then throws into the
            // catch, leaving the cover, tag and name from the previous binding.
            JSONObject giftData = jsonObject.optJSONObject("data");
            String giftName = giftData.optString("giftName");
            String giftNumber = giftData.optString("giftNum");
            String giftIcon = giftData.optString("giftIcon");

            ImageLoader.loadImage(context, giftCoverView, giftIcon);

            if (message.isGroup()) {
                titleTagView.setText("送给");
                giftAvatarView.setVisibility(View.VISIBLE);
                toNicknameView.setVisibility(View.VISIBLE);
                // The recipient's name is coloured by sender side: one colour for your own gifts
                // and another for gifts from others.
                toNicknameView.setTextColor(Color.parseColor(message.isSelf() ? "#EE4E2E" : "#FEB822"));
                JSONObject sendUserInfo = giftData.optJSONObject("sendUserInfo");
                JSONObject targetUserInfo = giftData.optJSONObject("targetUserInfo");
                // Avatar and nickname are filled only when both user objects exist. Otherwise they
                // stay visible with whatever they showed before.
                if (sendUserInfo != null && targetUserInfo != null) {
                    String targetAvatar = targetUserInfo.optString("headImage");

                    ImageLoader.loadCircleImage(context, giftAvatarView, targetAvatar, R.drawable.default_circle_head);
                    toNicknameView.setText(targetUserInfo.optString("nickName"));
                }
            } else {
                // Single chats show only the verb and the gift, with no recipient avatar or name.
                titleTagView.setText("送出了");
                giftAvatarView.setVisibility(View.GONE);
                toNicknameView.setVisibility(View.GONE);
            }

            // For example, giftName "Rose" and giftNum "3" give "Rosex3". An empty count gives
            // just "Rose".
            giftNameView.setText(giftName + (TextUtils.isEmpty(giftNumber) ? "" : "x" + giftNumber));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_adapter_gift;
    }


}
