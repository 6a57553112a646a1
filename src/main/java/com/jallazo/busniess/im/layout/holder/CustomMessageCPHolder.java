/*
 * Binds a CP card chat message into the layout named by getLayoutId. findViews caches the child
 * views once, and bindContent runs on every binding. bindContent first mirrors the card for sent
 * or received messages by rewriting RelativeLayout rules, margins, padding and gravity. It then
 * reads the "data" object of the message's ext JSON to fill the gift icon, title and content, and
 * to wire the detail button. The detail button opens an H5 page for the other party's accid, and
 * statistics events fire only when upgradeSuccess is false.
 */
package com.jallazo.busniess.im.layout.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

/**
 * 自定义消息 CP卡片
 */
public class CustomMessageCPHolder extends MessageContentHolder {

    private TextView detailView;
    private TextView tipsView;
    private LinearLayout giftBgLayout;
    private TextView titleTagView;
    private ImageView giftCoverView;
    private TextView giftTitleView, giftContentView;

    public CustomMessageCPHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews() {
        giftBgLayout = itemView.findViewById(R.id.viewGiftBg);
        titleTagView = itemView.findViewById(R.id.tv_title_tag);
        giftCoverView = itemView.findViewById(R.id.ivGiftCover);
        giftTitleView = itemView.findViewById(R.id.tv_gift_title);
        giftContentView = itemView.findViewById(R.id.tv_gift_content);
        detailView = itemView.findViewById(R.id.tv_detail);
        tipsView = itemView.findViewById(R.id.chat_tips_tv);
    }

    @Override
    public void bindContent(ChatMessage message, int position) {
        // Clears the generic bubble background and padding so that the card's own drawable frames
        // the content.
        contentFrame.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        contentFrame.setPadding(0, 0, 0, 0);

        // A tap on the content forwards to onMessageLongClick only when getPosition() is 3. Any
        // other value removes the tap handler, so a reused view drops one set by an earlier
        // message. The condition is checked again inside onClick because the listener field is
        // read at tap time.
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

        // The holder is reused for both sides, so each branch rewrites every rule, margin, padding
        // and gravity that the other branch touches. Leaving one out would carry the other side's
        // layout over.
        if (message.isSelf()) {
            //右侧
            RelativeLayout.LayoutParams giftCoverParams = (RelativeLayout.LayoutParams) giftCoverView.getLayoutParams();
            giftCoverParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
            giftCoverParams.leftMargin = 0;
            giftCoverParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) giftBgLayout.getLayoutParams();
            bgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            // Sent card: the background starts 44dp right of the cover's left edge and gets 44dp
            // of left padding, so the end-aligned text clears the cover.
            bgParams.leftMargin = DensityUtils.dipToPx(44);
            bgParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.ivGiftCover);
            giftBgLayout.setPadding(DensityUtils.dipToPx(44), 0, DensityUtils.dipToPx(16), 0);
            giftBgLayout.setBackgroundResource(R.drawable.im_right_cp_bg);

            giftBgLayout.setGravity(Gravity.END);
            giftTitleView.setGravity(Gravity.END);
            giftContentView.setGravity(Gravity.END);
        } else {
            //左侧
            RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) giftBgLayout.getLayoutParams();
            bgParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
            bgParams.leftMargin = 0;
            bgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            giftBgLayout.setPadding(DensityUtils.dipToPx(16), 0, DensityUtils.dipToPx(44), 0);
            giftBgLayout.setBackgroundResource(R.drawable.im_leftt_cp_bg);
            giftBgLayout.setGravity(Gravity.START);

            RelativeLayout.LayoutParams giftCoverParams = (RelativeLayout.LayoutParams) giftCoverView.getLayoutParams();
            giftCoverParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            // Received card: the cover sits 142dp from the background's left edge, on the side
            // that the 44dp right padding keeps free of text.
            giftCoverParams.leftMargin = DensityUtils.dipToPx(142);
            giftCoverParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.viewGiftBg);

            giftTitleView.setGravity(Gravity.START);
            giftContentView.setGravity(Gravity.START);
        }

        tipsView.setText("");
        tipsView.setVisibility(View.GONE);

        // If the data, sendUserInfo or targetUserInfo object is absent, the chained calls throw.
        // The catch only prints the trace, so views set before the throw keep their new values and
        // the rest keep what the view last showed.
        try {
            JSONObject jsonObject = message.getExtJson();
            JSONObject dataObject = jsonObject.optJSONObject("data");
            boolean upgradeSuccess = dataObject.optBoolean("upgradeSuccess");
            String title = dataObject.optString("title");
            String content = dataObject.optString("content");
            String rivalTitle = dataObject.optString("rivalTitle");
            String rivalContent = dataObject.optString("rivalContent");
            String giftIcon = dataObject.optString("giftIcon");
            String jumpUrl = dataObject.optString("jumpUrl");

            String sendAccid = dataObject.optJSONObject("sendUserInfo").optString("accid");
            String targetAccid = dataObject.optJSONObject("targetUserInfo").optString("accid");

            ImageLoader.loadImage(context, giftCoverView, giftIcon);
            // upgradeSuccess true hides the content line and records nothing. false shows the
            // content and records a show event on every bind. In both cases the sender sees
            // title/content and the receiver sees the rival variants.
            if (upgradeSuccess) {
                titleTagView.setText("");
                giftTitleView.setText(message.isSelf() ? title : rivalTitle);
                giftContentView.setVisibility(View.GONE);
                detailView.setText("");
            } else {
                titleTagView.setText("");
                giftTitleView.setText(message.isSelf() ? title : rivalTitle);
                giftContentView.setText(message.isSelf() ? content : rivalContent);
                giftContentView.setVisibility(View.VISIBLE);
                detailView.setText("");
                StatisticsTracker.trackShow("");
            }

            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click events are recorded under the same condition as the show event above.
                    if (!upgradeSuccess) {
                        StatisticsTracker.trackClick("");
                    }
                    // The page always targets the other party: a sent message uses
                    // targetUserInfo's accid and a received one uses sendUserInfo's. For example,
                    // accid "u2" produces appendParams(jumpUrl, "toAccid=u2&joinSource=2").
                    String toAccid = message.isSelf() ? targetAccid : sendAccid;
                    H5Navigator.open(context, StringUtils.appendParams(jumpUrl, "toAccid=" + toAccid + "&joinSource=2"));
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
