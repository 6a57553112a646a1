/*
 * Binds a CP upgrade card message. Each bind clears the bubble background, sets or clears the tap
 * handler by message type, and mirrors the cover image and card background for sent versus
 * received messages. It then fills title, content and button text from the custom JSON's data
 * object, and makes the detail button open its jump URL for the other party.
 */
package com.xyz.busniess.im.layout.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.xyz.business.image.ImageLoader;
import com.xyz.business.utils.DisplayUtils;
import com.xyz.busniess.im.model.entity.ChatMessage;
import com.xyz.busniess.nativeh5.router.H5Navigator;
import com.xyz.lib.common.utils.StringUtils;
import com.xyz.wocwoc.R;

import org.json.JSONObject;

public class CustomMessageCPHolder extends MessageContentHolder {

    private LinearLayout giftBg;
    private ImageView giftCover;
    private TextView giftTitle;
    private TextView giftContent;
    private TextView titleTag;
    private TextView chatTipsText;
    private TextView detailText;

    public CustomMessageCPHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initContentViews() {
        giftBg = rootView.findViewById(R.id.viewGiftBg);
        titleTag = rootView.findViewById(R.id.tv_title_tag);
        giftCover = rootView.findViewById(R.id.ivGiftCover);
        giftTitle = rootView.findViewById(R.id.tv_gift_title);
        giftContent = rootView.findViewById(R.id.tv_gift_content);
        detailText = rootView.findViewById(R.id.tv_detail);
        chatTipsText = rootView.findViewById(R.id.chat_tips_tv);
    }

    @Override
    public void onBindContent(final ChatMessage message, final int position) {
        contentView.setBackgroundResource(R.drawable.trans_1px);
        // The click handler is only touched for custom elements when an item listener exists; type
        // 3 messages forward taps to it, and any other type has its click listener removed so a
        // recycled row drops the earlier one.
        if (message.getElem() instanceof V2TIMCustomElem) {
            if (itemListener != null) {
                if (message.getMsgType() == 3) {
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (message.getMsgType() == 3) {
                                if (itemListener != null) {
                                    itemListener.onItemAction(contentView, position, message);
                                }
                            }
                        }
                    });
                } else {
                    contentView.setOnClickListener(null);
                }
            }
        }
        // Both branches write ALIGN_LEFT, ALIGN_PARENT_LEFT and leftMargin on both views, plus
        // padding, background and gravity on the card, because these params are changed in place
        // and a recycled row would otherwise keep the other side's values.
        if (message.isSelf()) {
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) giftCover.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.ALIGN_LEFT, -1);
            layoutParams1.leftMargin = 0;
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            // Sent: the card's left edge is aligned with the cover's left plus a 44dp margin, with
            // 44dp left and 16dp right padding, and its content pushed to the end.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftBg.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            layoutParams.leftMargin = DisplayUtils.dp2px(44);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.ivGiftCover);
            giftBg.setPadding(DisplayUtils.dp2px(44), 0, DisplayUtils.dp2px(16), 0);
            giftBg.setBackgroundResource(R.drawable.im_right_cp_bg);
            giftBg.setGravity(Gravity.END);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftBg.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
            layoutParams.leftMargin = 0;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            giftBg.setPadding(DisplayUtils.dp2px(16), 0, DisplayUtils.dp2px(44), 0);
            giftBg.setBackgroundResource(R.drawable.im_leftt_cp_bg);
            giftBg.setGravity(Gravity.START);
            // Received: the card starts at the parent's left with 16dp left and 44dp right
            // padding, and the cover is aligned with the card's left plus a 142dp margin.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) giftCover.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            layoutParams1.leftMargin = DisplayUtils.dp2px(142);
            layoutParams1.addRule(RelativeLayout.ALIGN_LEFT, R.id.viewGiftBg);
        }
        // The tips line is blanked and hidden on every bind; nothing in this holder shows it
        // again.
        chatTipsText.setText("");
        chatTipsText.setVisibility(View.GONE);
        try {
            JSONObject json = message.getCustomJson();
            JSONObject data = json.optJSONObject("data");
            // A missing data, sendUserInfo or targetUserInfo object makes this chain throw a
            // NullPointerException, which the catch below only prints, skipping every step after
            // it in this block.
            boolean upgradeSuccess = data.optBoolean("upgradeSuccess");
            String title = data.optString("title");
            String content = data.optString("content");
            String giftIcon = data.optString("giftIcon");
            String jumpUrl = data.optString("jumpUrl");
            String sendAccid = data.optJSONObject("sendUserInfo").optString("accid");
            String targetAccid = data.optJSONObject("targetUserInfo").optString("accid");
            ImageLoader.loadUrl(context, giftCover, giftIcon);
            // When upgradeSuccess is true the card shows the success tag and hides the content
            // line; when false it shows the upgrade tag, the content and a go-upgrade button
            // label; both use the same title.
            if (upgradeSuccess) {
                titleTag.setText("晋级成功");
                giftTitle.setText(title);
                giftContent.setVisibility(View.GONE);
                detailText.setText("查看详情");
            } else {
                titleTag.setText("CP晋级");
                giftTitle.setText(title);
                giftContent.setText(content);
                giftContent.setVisibility(View.VISIBLE);
                detailText.setText("前往晋级");
            }
            detailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL gets the other party's accid: a sent message passes the target's and
                    // a received one the sender's, e.g. toAccid=<target accid> is appended to
                    // jumpUrl for one's own message.
                    String accid = message.isSelf() ? targetAccid : sendAccid;
                    H5Navigator.open(context, StringUtils.appendParam(jumpUrl, "toAccid=" + accid));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_cp;
    }

}
