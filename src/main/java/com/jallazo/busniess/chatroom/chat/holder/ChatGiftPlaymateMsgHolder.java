/*
 * Binds a gift-sent chat message into the text bubble. It places the avatar and bubble on the end
 * or start side by msg.isSelf(), builds one line from the gift fields of data and the recipient in
 * targetUserInfo, colors parts of it, and shows it at once. In that line, "#" is a placeholder for
 * the gift or opened-item icon and "$" for the extra-reward icon. Each icon loads asynchronously:
 * on success its placeholder becomes an ImageSpan, on failure it is deleted, and the text is set
 * again. The boundText field ties those callbacks to the binding that started them, because the
 * holder is reused.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoadListener;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.span.ClickMovementMethod;
import com.jallazo.busniess.im.span.MentionSpan;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赠送商城礼物 消息
 */
public class ChatGiftPlaymateMsgHolder extends ChatBaseMsgHolder {
    /**
     * Avatar view; the bubble's RelativeLayout rules refer to its id, R.id.iv_user_icon.
     */
    private final HeadFrameView headFrameView;
    /** The text of the current binding; icon callbacks for any other text are ignored. */
    private SpannableStringBuilder boundText;

    public ChatGiftPlaymateMsgHolder(View itemView) {
        super(itemView);
        headFrameView = itemView.findViewById(R.id.iv_user_icon);
    }

    public static ChatGiftPlaymateMsgHolder create(View view) {
        return new ChatGiftPlaymateMsgHolder(view);
    }

    /**
     * super.bindMessage runs first, and the rest reads msgText, sendUserInfo, data and
     * targetUserInfo, which this class does not declare. Any exception in the body is caught at
     * the end and only printed, so a bad payload leaves the view partly bound.
     */
    @Override
    public void bindMessage(ChatMessage msg, int position) {
        super.bindMessage(msg, position);
        try {
            // Both casts expect the views to sit in a RelativeLayout; otherwise the
            // ClassCastException ends the bind in the outer catch.
            RelativeLayout.LayoutParams contentViewLp = (RelativeLayout.LayoutParams) msgText.getLayoutParams();
            RelativeLayout.LayoutParams headLp = (RelativeLayout.LayoutParams) headFrameView.getLayoutParams();
            // Each branch removes the rule the other branch adds, because a recycled view may have
            // been bound for the other side; without that, START_OF and END_OF could both be set.
            if (msg.isSelf()) {
                headLp.addRule(RelativeLayout.ALIGN_PARENT_END);
                contentViewLp.removeRule(RelativeLayout.END_OF);
                contentViewLp.addRule(RelativeLayout.START_OF, R.id.iv_user_icon);
                msgText.setBackgroundResource(R.drawable.bg_im_self_1ad9e7ff_radius_12);
            } else {
                headLp.removeRule(RelativeLayout.ALIGN_PARENT_END);
                contentViewLp.removeRule(RelativeLayout.START_OF);
                contentViewLp.addRule(RelativeLayout.END_OF, R.id.iv_user_icon);
                msgText.setBackgroundResource(R.drawable.bg_im_other_1ad9e7ff_radius_12);
            }
            msgText.setTextIsSelectable(false);

            String headImage = sendUserInfo.optString("headImage");
            String headFrame = sendUserInfo.optString("headFrame");
            headFrameView.setDynamicStyle(headImage, headFrame, 33);

            data.optString("giftId");//        礼物id
            String giftName = data.optString("giftName");//        礼物名称
            String giftNum = data.optString("giftNum");//        礼物数量
            String giftIcon = data.optString("giftIcon");//        礼物icon
            JSONArray boxDetail = data.optJSONArray("boxDetail");// 开盲盒详情
            JSONObject extraReward = data.optJSONObject("extraReward");// 额外奖励

            String nickName = targetUserInfo.optString("nickName");
            String accid = targetUserInfo.optString("accid");

            // Example: nickName "Amy", giftNum "2" and giftName "Rose" give "送给 Amy 2 个Rose", and
            // the plain case then ends it as "送给 Amy 2 个Rose #".
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("送给 ").append(nickName).append(" ").append(giftNum).append(" 个").append(giftName);
            String finalMessage;
            String boxIconUrl = "";
            String extraIconUrl = "";

            // Only the first boxDetail entry is used, and an empty array counts as no blind box.
            // If that entry is not a JSON object, optJSONObject gives null and the bind stops in
            // the outer catch.
            boolean blindBox = boxDetail != null && boxDetail.length() > 0;
            if (blindBox) {
                JSONObject boxObject = boxDetail.optJSONObject(0);
                String itemName = boxObject.optString("item_name");// 礼物名称
                boxIconUrl = boxObject.optString("static_icon");// icon
                int boxNum = boxObject.optInt("num");// 数量

                // Example: "送给 Amy 1 个Box 开出礼物 Ring x1 #", followed by " 并且获得 Star x2 $" when
                // extraReward is present; here "#" takes the opened item's icon, not the purchased
                // gift's.
                strBuilder.append(" 开出礼物 ").append(itemName).append(" x").append(boxNum).append(" #");

                if (extraReward != null) {
                    String extraRewardName = extraReward.optString("item_name");// 礼物名称
                    int extraRewardNum = extraReward.optInt("num");// 数量
                    extraIconUrl = extraReward.optString("static_icon");// icon
                    strBuilder.append(" 并且获得 ").append(extraRewardName).append(" x").append(extraRewardNum).append(" $");
                }
                finalMessage = strBuilder.toString();
            } else {
                finalMessage = strBuilder.append(" #").toString();
            }
            SpannableStringBuilder spannable = new SpannableStringBuilder(finalMessage);
            MentionSpan mentionSpan = new MentionSpan(itemView.getContext(), accid, Color.parseColor("#FFBBDFFF"));
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#FFFFDB6F"));
            // indexOf takes the first match, so the mention span lands on the recipient's name
            // unless the name also occurs in the "送给 " prefix.
            int nameStart = finalMessage.indexOf(nickName);
            int nameEnd = nameStart + nickName.length();
            spannable.setSpan(mentionSpan, nameStart, nameEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // This span runs from just after the name to the end, covering counts, gift names and
            // both placeholders.
            spannable.setSpan(blueSpan, nickName.length() + nameStart, finalMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String text = blindBox ? " 开出礼物 " : "";
            // The two connecting phrases lie inside the range of the span above and get their own
            // white spans; the bounds check skips a phrase that indexOf did not find.
            if (blindBox) {
                int start = finalMessage.indexOf(text);
                int end = start + text.length();
                if (start >= 0 && end <= spannable.length() && end > start) {
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (extraReward != null) {
                    text = " 并且获得 ";
                    start = finalMessage.indexOf(text);
                    end = start + text.length();
                    if (start >= 0 && end <= spannable.length() && end > start) {
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // 加载礼物图片
            int iconSize = DensityUtil2.dp(18);
            // The text is shown now and set again in these callbacks once the icons report back.
            // Callbacks from an earlier binding of this holder are ignored.
            boundText = spannable;
            msgText.setText(spannable);
            // Icons are 18 dp square. The first one is the opened item's static_icon for a blind
            // box and giftIcon otherwise; either way it fills the "#" placeholder.
            ImageLoader.load(itemView.getContext(), blindBox ? boxIconUrl : giftIcon, iconSize, iconSize, new ImageLoadListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (boundText != spannable) {
                        return;
                    }
                    try {
                        ImageSpan imageSpan = new ImageSpan(itemView.getContext(), bitmap);
                        // The placeholder is found by content when the callback runs, so it still
                        // matches after the other callback has deleted "$" and shifted later
                        // positions; the two loads may finish in either order.
                        int index = spannable.toString().indexOf("#");
                        int endIndex = index + 1;
                        if (index >= 0 && endIndex <= spannable.length()) {
                            spannable.setSpan(imageSpan, index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    msgText.setText(spannable);
                    msgText.setMovementMethod(ClickMovementMethod.getInstance());
                    // Worked example: "送给 Amy 2 个Rose #" has 16 characters, so the top padding is
                    // 2 dp; one character more gives 5 dp. Padding is set only on the success
                    // paths.
                    if (spannable.length() <= 16) {
                        msgText.setPadding(DensityUtil2.dp(10), DensityUtil2.dp(2), DensityUtil2.dp(10), DensityUtil2.dp(6));
                    } else {
                        msgText.setPadding(DensityUtil2.dp(10), DensityUtil2.dp(5), DensityUtil2.dp(10), DensityUtil2.dp(6));
                    }
                }

                @Override
                public void onFail() {
                    if (boundText != spannable) {
                        return;
                    }
                    // Deleting the placeholder keeps a bare "#" from showing when the icon cannot
                    // be loaded.
                    int index = spannable.toString().indexOf("#");
                    int endIndex = index + 1;
                    if (index >= 0 && endIndex <= spannable.length()) {
                        spannable.delete(index, endIndex);
                    }
                    msgText.setText(spannable);
                    msgText.setMovementMethod(ClickMovementMethod.getInstance());
                }
            });

            // 额外奖励图片
            if (!StringUtils.isEmpty(extraIconUrl)) {
                ImageLoader.load(itemView.getContext(), extraIconUrl, iconSize, iconSize, new ImageLoadListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (boundText != spannable) {
                            return;
                        }
                        try {
                            ImageSpan imageSpan = new ImageSpan(itemView.getContext(), bitmap);
                            // Same placeholder search as for the first icon, keyed on "$".
                            int index = spannable.toString().indexOf("$");
                            int endIndex = index + 1;
                            if (index >= 0 && endIndex <= spannable.length()) {
                                spannable.setSpan(imageSpan, index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        msgText.setText(spannable);
                        msgText.setMovementMethod(ClickMovementMethod.getInstance());
                        if (spannable.length() <= 16) {
                            msgText.setPadding(DensityUtil2.dp(10), DensityUtil2.dp(2), DensityUtil2.dp(10), DensityUtil2.dp(6));
                        } else {
                            msgText.setPadding(DensityUtil2.dp(10), DensityUtil2.dp(5), DensityUtil2.dp(10), DensityUtil2.dp(6));
                        }
                    }

                    @Override
                    public void onFail() {
                        if (boundText != spannable) {
                            return;
                        }
                        int index = spannable.toString().indexOf("$");
                        int endIndex = index + 1;
                        if (index >= 0 && endIndex <= spannable.length()) {
                            spannable.delete(index, endIndex);
                        }
                        msgText.setText(spannable);
                        msgText.setMovementMethod(ClickMovementMethod.getInstance());
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
