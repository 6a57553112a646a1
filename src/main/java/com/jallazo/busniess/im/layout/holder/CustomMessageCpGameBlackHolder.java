/*
 * Binds a CP game-matching message drawn as a gift-style card. It clears the content frame and
 * sets a retry click for failed custom messages. It then mirrors the card geometry for sent versus
 * received messages and adjusts margins for recalled ones. Finally it fills the title tag, gift
 * name and count, tip text and icon from the "data" object of the message's ext JSON. The parsing
 * and filling run inside a try, so any exception is logged and leaves the card only partly bound.
 */
package com.jallazo.busniess.im.layout.holder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.im.message2.ChatMessage;

import org.json.JSONObject;

public class CustomMessageCpGameBlackHolder extends MessageContentHolder {
    private RelativeLayout giftLayout;
    private ImageView giftCover;
    private TextView titleView;
    private TextView nameView;
    private TextView tipsView;
    private TextView extraTipsView;

    public CustomMessageCpGameBlackHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews() {
        giftLayout = rootView.findViewById(R.id.viewGiftBg);
        giftCover = rootView.findViewById(R.id.ivGiftCover);
        titleView = rootView.findViewById(R.id.tv_title_tag);
        nameView = rootView.findViewById(R.id.tv_gift_name);
        tipsView = rootView.findViewById(R.id.tv_msg_tips);
        extraTipsView = rootView.findViewById(R.id.chat_tips_tv);
    }

    @SuppressLint("")
    @Override
    public void bindContent(final ChatMessage message, final int position) {
        contentFrame.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        contentFrame.setPadding(0, 0, 0, 0);

        // Only custom elements with a long-click listener are handled. A position value of 3 gets
        // a retry click, and any other value clears the listener so a recycled view does not retry
        // for an earlier message.
        if (message.getElem() instanceof V2TIMCustomElem && longClickListener != null) {
            if (message.getPosition() == 3) {
                contentFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        // The value is checked again at tap time, since the message's position can
                        // change after binding.
                        if (message.getPosition() == 3 && longClickListener != null) {
                            longClickListener.onRetryClick(contentFrame, position, message);
                        }
                    }
                });
            } else {
                contentFrame.setOnClickListener(null);
            }
        }

        if (message.isSelf()) {
            // 发送的礼物
            giftLayout.setBackgroundResource(message.isRecalled() ? R.drawable.im_group_right_gift_bg : R.drawable.im_right_gift_bg);
            // Each branch rewrites the rules, translation, margin and padding the other branch
            // sets, because layout params persist on recycled views. Sent cards pull the
            // background 26dp in from the parent's left. Received cards shift the cover 26dp to
            // the right instead.
            RelativeLayout.LayoutParams giftCoverLp = (RelativeLayout.LayoutParams) giftCover.getLayoutParams();
            giftCoverLp.addRule(RelativeLayout.ALIGN_RIGHT, -1);
            giftCover.setTranslationX(0);
            RelativeLayout.LayoutParams giftBgLp = (RelativeLayout.LayoutParams) giftLayout.getLayoutParams();
            giftBgLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            giftBgLp.leftMargin = DensityUtil2.dp2px(26);
            giftBgLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.ivGiftCover);
            // Sent cards keep 46dp on the left for the overlapping cover. Received cards use 24dp
            // and 30dp.
            giftLayout.setPadding(DensityUtil2.dp2px(46), 0, DensityUtil2.dp2px(10), 0);
        } else {
            giftLayout.setBackgroundResource(message.isRecalled() ? R.drawable.im_group_left_gift_bg : R.drawable.im_left_gift_bg);
            RelativeLayout.LayoutParams giftCoverLp = (RelativeLayout.LayoutParams) giftCover.getLayoutParams();
            giftCoverLp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.viewGiftBg);
            giftCover.setTranslationX(DensityUtil2.dp2px(26));
            RelativeLayout.LayoutParams giftBgLp = (RelativeLayout.LayoutParams) giftLayout.getLayoutParams();
            giftBgLp.addRule(RelativeLayout.ALIGN_LEFT, -1);
            giftBgLp.leftMargin = 0;
            giftBgLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            giftLayout.setPadding(DensityUtil2.dp2px(24), 0, DensityUtil2.dp2px(30), 0);
        }

        ViewGroup.MarginLayoutParams nameLp = (ViewGroup.MarginLayoutParams) nameView.getLayoutParams();
        ViewGroup.MarginLayoutParams titleLp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();

        // Recalled messages use the group background variants and different spacing: name 8dp and
        // title 15dp, versus 2dp and 18dp otherwise.
        if (message.isRecalled()) {
            nameLp.topMargin = DensityUtil2.dp2px(8);
            titleLp.topMargin = DensityUtil2.dp2px(15);
        } else {
            nameLp.topMargin = DensityUtil2.dp2px(2);
            titleLp.topMargin = DensityUtil2.dp2px(18);
        }
        //绑定页面元素
        extraTipsView.setText("");
        // The extra tip is cleared and hidden on every bind.
        extraTipsView.setVisibility(View.GONE);
        // A missing ext JSON or data object throws inside this block and is caught, leaving the
        // text views with their previous content.
        try {
            JSONObject obj = message.getExtJson();
            JSONObject data = obj.optJSONObject("data");
            String giftName = data.optString("giftName");
            String giftNum = data.optString("giftNum");
            String giftIcon = data.optString("giftIcon");
            String senderTips = data.optString("senderTips");
            String receiverTips = data.optString("receiverTips");
            // optInt gives 0 when the key is absent. Only type 2 sets a non-empty tag, and every
            // other value leaves the tag empty.
            int matchType = data.optInt("matchType");

            String tag = "";
            String colorTag = "";
            if (matchType == 1) {
                tag = "";
            } else if (matchType == 2) {
                tag = "游戏开黑匹配";
            }

            String content = "" + tag + "";
            // The span covers the tag where indexOf first finds it. With a 6-character tag at
            // index 0, it spans characters 0 to 6.
            int k = content.indexOf(tag);
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            ForegroundColorSpan tagSpan = new ForegroundColorSpan(Color.parseColor(colorTag));
            builder.setSpan(tagSpan, k, k + tag.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            titleView.setText(builder);

            // The name line shows the gift name followed by the count.
            nameView.setText("" + giftName + "" + giftNum);

            // The receiver's tip is the default. The sender's tip replaces it when this device
            // sent the message.
            String tips = receiverTips;
            if (message.isSelf()) {
                tips = senderTips;
            }
            tipsView.setText(tips);
            tipsView.setVisibility(View.VISIBLE);
            // The icon loads last, so it is skipped if an earlier step threw.
            ImageLoader.loadImage(context, giftCover, giftIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_adapter_cp_game_black;
    }
}
