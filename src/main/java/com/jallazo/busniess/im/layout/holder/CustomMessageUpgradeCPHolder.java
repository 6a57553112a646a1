/*
 * Renders a chat card for a custom message about an upgrade between two users (the payload's
 * sendUserInfo and targetUserInfo). The card is a cover image placed over a background panel that
 * holds a title, an optional content line and a detail button. bindContent first mirrors the card
 * depending on whether the message is the user's own. It then reads the payload under the ext
 * JSON's "data" key to pick the texts, height and background. The detail button and its statistics
 * appear only when the logged-in account is the sending or the target user, and a click opens an
 * H5 page addressed to the other of the two.
 */
package com.jallazo.busniess.im.layout.holder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

public class CustomMessageUpgradeCPHolder extends MessageContentHolder {

    private ImageView giftCover;
    private TextView giftTitle;
    private TextView giftContent;
    private TextView titleTag;
    private LinearLayout giftBg;
    private TextView detailButton;
    private TextView chatTips;

    public CustomMessageUpgradeCPHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews() {
        // bindContent uses each of these views directly, so every id must be present in the layout
        // returned by getLayoutId.
        giftBg = rootView.findViewById(com.xyz.wocwoc.R.id.viewGiftBg);
        titleTag = rootView.findViewById(com.xyz.wocwoc.R.id.tv_title_tag);
        giftCover = rootView.findViewById(com.xyz.wocwoc.R.id.ivGiftCover);
        giftTitle = rootView.findViewById(com.xyz.wocwoc.R.id.tv_gift_title);
        giftContent = rootView.findViewById(com.xyz.wocwoc.R.id.tv_gift_content);
        detailButton = rootView.findViewById(com.xyz.wocwoc.R.id.tv_detail);
        chatTips = rootView.findViewById(com.xyz.wocwoc.R.id.chat_tips_tv);

    }

    @Override
    public void bindContent(ChatMessage msg, final int position) {
        // Replaces the content frame's bubble look with a transparent 1px drawable and zero
        // padding, so the card's own background drawables form the visible shape.
        contentFrame.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        contentFrame.setPadding(0, 0, 0, 0);
        // The frame's click handler changes only for a custom element with a listener present; in
        // any other case the handler the frame already holds is kept.
        if (msg.getElem() instanceof V2TIMCustomElem && longClickListener != null) {
            if (msg.getPosition() == 3) {
                // When the message position equals 3, a plain tap is routed to the long-click
                // callback; other positions get their handler cleared, so a recycled frame does
                // not keep an old one.
                contentFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checked again at tap time, so if the listener has been cleared since
                        // binding, nothing is called.
                        if (msg.getPosition() == 3 && longClickListener != null) {
                            longClickListener.onMessageLongClick(contentFrame, position, msg);
                        }
                    }
                });
            } else {
                contentFrame.setOnClickListener(null);
            }
        }
        // Both names refer to the same params object: the cast requires giftBg to sit in a
        // RelativeLayout, and the later height writes through layoutParams change rLayoutParams
        // too.
        ViewGroup.LayoutParams layoutParams = giftBg.getLayoutParams();
        RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
        // Each branch sets ALIGN_LEFT, ALIGN_PARENT_LEFT and leftMargin on both the panel and the
        // cover, so rules from an earlier bind of the recycled view are overwritten rather than
        // kept. For own messages the cover sits at the left edge with no margin. The panel starts
        // 44dp in and is padded 44dp on the left, and its texts are end-aligned.
        if (msg.isSelf()) {
            RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) giftCover.getLayoutParams();
            p2.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
            p2.leftMargin = 0;
            p2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            rLayoutParams.leftMargin = DensityUtils.dipToPx(44);
            rLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, com.xyz.wocwoc.R.id.ivGiftCover);
            giftBg.setPadding(DensityUtils.dipToPx(44), 0, DensityUtils.dipToPx(16), 0);
            giftBg.setBackgroundResource(com.xyz.wocwoc.R.drawable.im_right_cp_bg);
            giftBg.setGravity(Gravity.END);
            giftTitle.setGravity(Gravity.END);
            giftContent.setGravity(Gravity.END);
        } else {
            rLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
            rLayoutParams.leftMargin = 0;
            rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            giftBg.setPadding(DensityUtils.dipToPx(16), 0, DensityUtils.dipToPx(44), 0);
            giftBg.setBackgroundResource(com.xyz.wocwoc.R.drawable.im_leftt_cp_bg);
            giftBg.setGravity(Gravity.START);
            RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) giftCover.getLayoutParams();
            p2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            p2.leftMargin = DensityUtils.dipToPx(142);
            p2.addRule(RelativeLayout.ALIGN_LEFT, com.xyz.wocwoc.R.id.viewGiftBg);
            giftTitle.setGravity(Gravity.START);
            giftContent.setGravity(Gravity.START);
        }
        // The tips line is emptied and hidden on every bind; this holder never shows it.
        chatTips.setText("");
        chatTips.setVisibility(View.GONE);
        // Any exception from here on is caught below and stops the rest of the bind. This includes
        // an absent "data", "sendUserInfo" or "targetUserInfo" object, since optJSONObject yields
        // null for those.
        try {
            JSONObject json = msg.getExtJson();
            JSONObject data = json.optJSONObject("data");
            boolean upgradeSuccess = data.optBoolean("upgradeSuccess");
            // optString yields an empty string for absent keys, so missing texts come out blank
            // instead of failing.
            String cpEntrySource = data.optString("cpEntrySource");
            final String title = data.optString("title");
            String content = data.optString("content");
            String rivalTitle = data.optString("rivalTitle");
            String familyTitle = data.optString("familyTitle");
            String rivalContent = data.optString("rivalContent");
            String giftIcon = data.optString("giftIcon");
            final String jumpUrl = data.optString("jumpUrl");
            JSONObject sendAccidObj = data.optJSONObject("sendUserInfo");
            JSONObject sencondAccidObj = data.optJSONObject("targetUserInfo");
            final String sendAccid = sendAccidObj.optString("accid");
            final String targetAccid = sencondAccidObj.optString("accid");
            // The icon is loaded before the outcome branches, so it is requested for participants
            // and non-participants alike.
            ImageLoader.loadImage(context, giftCover, giftIcon);

            // The logged-in account id is compared with both payload ids; a match with either one
            // decides whether the button shows and whether a click acts.
            final String myAccid = AccountManager.getInstance(itemView.getContext()).getAccid();
            // On success only the title shows and the content line is hidden; the own-message view
            // uses title, and the other side's view uses rivalTitle.
            if (upgradeSuccess) {
                titleTag.setText("");
                giftTitle.setText(msg.isSelf() ? title : rivalTitle);
                giftContent.setVisibility(View.GONE);
                // Participants get the visible button and a 124dp panel. Anyone else gets no
                // button, a 104dp panel and the bg1 drawable for the same side, which replaces the
                // background set above.
                if (TextUtils.equals(myAccid, sendAccid) || TextUtils.equals(myAccid, targetAccid)) {
                    detailButton.setText("");
                    detailButton.setVisibility(View.VISIBLE);
                    layoutParams.height = DensityUtils.dipToPx(124);
                } else {
                    detailButton.setText("");
                    detailButton.setVisibility(View.GONE);
                    layoutParams.height = DensityUtils.dipToPx(104);
                    if (msg.isSelf()) {
                        giftBg.setBackgroundResource(com.xyz.wocwoc.R.drawable.im_right_cp_bg1);
                    } else {
                        giftBg.setBackgroundResource(com.xyz.wocwoc.R.drawable.im_leftt_cp_bg1);
                    }
                }
            } else {
                // Before success the content line is shown as well, again choosing own or rival
                // text by msg.isSelf().
                titleTag.setText("");
                giftTitle.setText(msg.isSelf() ? title : rivalTitle);
                giftContent.setText(msg.isSelf() ? content : rivalContent);
                giftContent.setVisibility(View.VISIBLE);
                if (TextUtils.equals(myAccid, sendAccid) || TextUtils.equals(myAccid, targetAccid)) {
                    detailButton.setText("");
                    detailButton.setVisibility(View.VISIBLE);
                    layoutParams.height = DensityUtils.dipToPx(124);
                    // A show event is reported on every bind, but only for participants before
                    // success and only for sources "2", "3" and "4"; other sources report nothing.
                    if ("2".equals(cpEntrySource)) {
                        StatisticsTracker.reportShow("");
                    } else if ("3".equals(cpEntrySource)) {
                        StatisticsTracker.reportShow("");
                    } else if ("4".equals(cpEntrySource)) {
                        StatisticsTracker.reportShow("");
                    }
                } else {
                    detailButton.setText("");
                    detailButton.setVisibility(View.GONE);
                    layoutParams.height = DensityUtils.dipToPx(104);
                    if (msg.isSelf()) {
                        giftBg.setBackgroundResource(com.xyz.wocwoc.R.drawable.im_right_cp_bg1);
                    } else {
                        giftBg.setBackgroundResource(com.xyz.wocwoc.R.drawable.im_leftt_cp_bg1);
                    }
                }
            }
            // Sources "3" and "4" replace whichever title was chosen above with familyTitle, for
            // both sides and both outcomes.
            if ("3".equals(cpEntrySource) || "4".equals(cpEntrySource)) {
                giftTitle.setText(familyTitle);
            }

            // A new listener is set on each bind and captures this message's values; the
            // participant check is repeated at click time with the same captured ids.
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(myAccid, sendAccid) || TextUtils.equals(myAccid, targetAccid)) {
                        // Targets the other party: with sendAccid "A" and targetAccid "B", account
                        // A gets toAccid "B" and account B gets toAccid "A".
                        String toAccid = sendAccid;
                        if (TextUtils.equals(myAccid, sendAccid)) {
                            toAccid = targetAccid;
                        }
                        // For that case with cpEntrySource "2", the query appended to jumpUrl
                        // reads toAccid=A&joinSource=2 for account B.
                        H5Navigator.open(context, StringUtils.appendQuery(jumpUrl, "toAccid=" + toAccid + "&joinSource=" + cpEntrySource));
                        // Click events are reported only before success and only for the same
                        // three sources as the show events.
                        if (!upgradeSuccess) {
                            if ("2".equals(cpEntrySource)) {
                                StatisticsTracker.reportClick("");
                            } else if ("3".equals(cpEntrySource)) {
                                StatisticsTracker.reportClick("");
                            } else if ("4".equals(cpEntrySource)) {
                                StatisticsTracker.reportClick("");
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Failures are only printed; views already changed in this bind keep their new values,
            // and the rest keep whatever they held before.
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return com.xyz.wocwoc.R.layout.message_adapter_content_upgrade_cp;
    }
}
