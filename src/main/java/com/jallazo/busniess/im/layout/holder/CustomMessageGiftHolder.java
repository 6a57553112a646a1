/*
 * Binds a gift message card. bindContent sends taps on the content to the long-click listener when
 * getPosition() is 3. It mirrors the background, cover and padding for sent or received messages.
 * It also switches between two styles on isRecalled(): one with the target user's avatar and
 * nickname and its own background and top margins, one without. The gift line is built from the
 * ext JSON's "data" object, either from the first boxDetail entry plus an optional extraReward
 * with small coloured spans, or from giftName and giftNum.
 */
package com.jallazo.busniess.im.layout.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义消息 礼物
 */
public class CustomMessageGiftHolder extends MessageContentHolder {

    private TextView tipsView;
    private RelativeLayout giftBgLayout;
    private ImageView giftCoverView;
    private TextView giftNameView;

    private TextView titleTagView;

    private ImageView avatarView;
    private TextView toNicknameView;

    public CustomMessageGiftHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews() {
        giftBgLayout = itemView.findViewById(R.id.viewGiftBg);
        giftCoverView = itemView.findViewById(R.id.ivGiftCover);
        titleTagView = itemView.findViewById(R.id.tv_title_tag);
        giftNameView = itemView.findViewById(R.id.tv_gift_name);
        tipsView = itemView.findViewById(R.id.chat_tips_tv);
        avatarView = itemView.findViewById(R.id.iv_gift_avatar);
        toNicknameView = itemView.findViewById(R.id.tv_to_nickname);
    }

    @Override
    public void bindContent(final ChatMessage message, final int position) {
        contentFrame.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        contentFrame.setPadding(0, 0, 0, 0);

        // Only a getPosition() of 3 makes a tap call onMessageLongClick, and the condition is
        // checked again when tapped. Other positions clear the handler left by an earlier binding.
        if (message.getElem() instanceof V2TIMCustomElem && longClickListener != null) {
            if (message.getPosition() == 3) {
                contentFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (message.getPosition() == 3 && longClickListener != null) {
                            longClickListener.onMessageLongClick(contentFrame, position, message);
                        }
                    }
                });
            } else {
                contentFrame.setOnClickListener(null);
            }
        }

        // Each branch resets the cover's ALIGN_RIGHT rule and translationX as well as the
        // background's rules and margin, because the holder is reused for both sides.
        if (message.isSelf()) {
            giftBgLayout.setBackgroundResource(message.isRecalled() ? R.drawable.im_group_right_gift_bg : R.drawable.im_right_gift_bg);
            ((RelativeLayout.LayoutParams) giftCoverView.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, -1);
            giftCoverView.setTranslationX(0);

            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) giftBgLayout.getLayoutParams();
            bgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            // Sent card: the cover is not translated, the background begins 26dp right of the
            // cover's left edge, and 46dp of left padding leaves room for the cover.
            bgParams.leftMargin = DensityUtils.dipToPx(26);
            bgParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.ivGiftCover);
            giftBgLayout.setPadding(DensityUtils.dipToPx(46), 0, DensityUtils.dipToPx(10), 0);
        } else {
            giftBgLayout.setBackgroundResource(message.isRecalled() ? R.drawable.im_group_left_gift_bg : R.drawable.im_left_gift_bg);
            ((RelativeLayout.LayoutParams) giftCoverView.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, R.id.viewGiftBg);
            giftCoverView.setTranslationX(DensityUtils.dipToPx(26));

            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) giftBgLayout.getLayoutParams();
            bgParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
            bgParams.leftMargin = 0;
            bgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            giftBgLayout.setPadding(DensityUtils.dipToPx(24), 0, DensityUtils.dipToPx(30), 0);
        }

        ViewGroup.MarginLayoutParams giftNameParams = (ViewGroup.MarginLayoutParams) giftNameView.getLayoutParams();
        ViewGroup.MarginLayoutParams tagParams = (ViewGroup.MarginLayoutParams) titleTagView.getLayoutParams();

        // The isRecalled() style adds the avatar row, so the name drops to an 8dp top margin (from
        // 2dp) and the tag to 15dp (from 18dp). Both values are set on every binding because the
        // params belong to a reused view.
        if (message.isRecalled()) {
            giftNameParams.topMargin = DensityUtils.dipToPx(8);
            tagParams.topMargin = DensityUtils.dipToPx(15);
        } else {
            giftNameParams.topMargin = DensityUtils.dipToPx(2);
            tagParams.topMargin = DensityUtils.dipToPx(18);
        }

        tipsView.setText("");
        tipsView.setVisibility(View.GONE);

        // A missing "data" object throws on the next line and is only printed, so the gift text
        // and avatar keep what the view last showed.
        try {
            JSONObject jsonObject = message.getExtJson();
            JSONObject dataObject = jsonObject.optJSONObject("data");
            String giftName = dataObject.optString("giftName");
            String giftNum = dataObject.optString("giftNum");
            String giftIcon = dataObject.optString("giftIcon");

            ImageLoader.loadImage(context, giftCoverView, giftIcon);
            if (message.isRecalled()) {
                titleTagView.setText("");
                avatarView.setVisibility(View.VISIBLE);
                toNicknameView.setVisibility(View.VISIBLE);
                toNicknameView.setTextColor(message.isSelf() ? Color.parseColor("") : Color.parseColor(""));

                JSONObject sendUserInfo = dataObject.optJSONObject("sendUserInfo");
                JSONObject targetUserInfo = dataObject.optJSONObject("targetUserInfo");

                // The avatar and nickname come from targetUserInfo and are set only when both user
                // objects are present. Otherwise the row is made visible without new values.
                if (sendUserInfo != null && targetUserInfo != null) {
                    ImageLoader.loadCircleImage(context, avatarView, targetUserInfo.optString("headImage"), R.drawable.default_circle_head);
                    toNicknameView.setText(targetUserInfo.optString("nickName"));
                }
            } else {
                titleTagView.setText("");
                avatarView.setVisibility(View.GONE);
                toNicknameView.setVisibility(View.GONE);
            }

            // A non-empty boxDetail takes precedence over giftName and giftNum. Only its first
            // entry is shown, followed by the fixed box label and, if extraReward exists, a text
            // built from its item_name and num.
            JSONArray boxDetail = dataObject.optJSONArray("boxDetail");
            if (boxDetail != null && boxDetail.length() > 0) {
                JSONObject itemObject = boxDetail.optJSONObject(0);
                String boxItemName = itemObject.optString("item_name");
                StringBuilder content = new StringBuilder();
                content.append(boxItemName);
                content.append("（CP盲盒开出）");

                JSONObject extraDetail = dataObject.optJSONObject("extraReward");
                String extraContent = "";
                if (extraDetail != null) {
                    extraContent = "" + extraDetail.optString("item_name") + "" + extraDetail.optInt("num");
                    content.append(extraContent);
                }
                String contentStr = content.toString();

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentStr);
                //CP盲盒开出
                String boxTips = "（CP盲盒开出）";
                // The label is located with indexOf. For example, item "Rose" gives "Rose（CP盲盒开出）"
                // with start 4 and end 4+8=12. The bounds check skips styling when the label is
                // not found.
                int startIndex = contentStr.indexOf(boxTips);
                int endIndex = startIndex + boxTips.length();
                if (startIndex >= 0 && endIndex <= spannableStringBuilder.length() && endIndex > startIndex) {
                    // AbsoluteSizeSpan with dip true sets the text to 10dp. The colour depends on
                    // isRecalled() and, in that style, also on isSelf().
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(10, true), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (message.isRecalled()) {
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(message.isSelf() ? "" : "")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // The extra-reward text is found by its first occurrence in the whole string and
                // then styled like the box label.
                if (!StringUtils.isEmpty(extraContent)) {
                    startIndex = contentStr.indexOf(extraContent);
                    endIndex = startIndex + extraContent.length();
                    if (startIndex >= 0 && endIndex <= spannableStringBuilder.length() && endIndex > startIndex) {
                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(10, true), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (message.isRecalled()) {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(message.isSelf() ? "" : "")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                giftNameView.setText(spannableStringBuilder);
            } else {
                // Without boxDetail, the line is giftName followed by text built from giftNum when
                // giftNum is non-empty, or by a fixed string otherwise.
                StringBuilder content = new StringBuilder();
                content.append(giftName);

                if (!TextUtils.isEmpty(giftNum)) {
                    content.append("" + giftNum);
                } else {
                    content.append("");
                }

                giftNameView.setText(content.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_adapter_gift;
    }
}
