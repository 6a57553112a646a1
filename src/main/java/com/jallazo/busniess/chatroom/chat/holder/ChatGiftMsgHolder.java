/*
 * Builds one gift line for the chat list: "送给 <nick> <num> 个<gift>", then an icon placeholder.
 * When the gift opened a box, the line also shows the first box item and an optional extra reward,
 * each with its own placeholder. The text is styled and shown at once: a clickable nickname, a
 * yellow body and white joining phrases. One or two async image loads then swap the placeholder
 * characters for 18dp bitmaps, or delete them on failure. Both callbacks edit the same
 * SpannableStringBuilder and check boundMessage first, so late results for a holder rebound to
 * another message are ignored.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.jallazo.business.image.ImageLoadCallback;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.spans.ColorActionSpan;
import com.jallazo.busniess.im.spans.SpanLinkMovement;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatGiftMsgHolder extends ChatWithAvatarBaseMsgHolder {

    /**
     * The message most recently bound to this holder. Image callbacks compare it with the message
     * they were started for, so a bitmap that arrives after the view was reused for another
     * message is dropped.
     */
    private ChatMessage boundMessage;

    public ChatGiftMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatGiftMsgHolder create(View itemView) {
        return new ChatGiftMsgHolder(itemView);
    }

    @Override
    public void bindMessage(ChatMessage message, int position) {
        super.bindMessage(message, position);
        boundMessage = message;
        try {
            msgText.setTextIsSelectable(false);
            String giftId = data.optString("giftId");
            String giftName = data.optString("giftName");
            String giftNum = data.optString("giftNum");
            String giftIcon = data.optString("giftIcon");
            JSONArray boxDetail = data.optJSONArray("boxDetail");
            JSONObject extraReward = data.optJSONObject("extraReward");

            String targetUserNick = targetUserInfo.optString("nickName");
            String targetUserAccid = targetUserInfo.optString("accid");


            StringBuilder messageBUilder = new StringBuilder();
            // Base text, e.g. nick "Ann", num "3", gift "Box" gives "送给 Ann 3 个Box"; the leading
            // "送给 " is three characters, so the nickname starts at index 3.
            messageBUilder.append("送给 ").append(targetUserNick).append(" ").append(giftNum).append(" 个").append(giftName);
            // Only the first entry of boxDetail is shown. A missing or empty array takes the
            // plain-gift path, which uses the gift's own icon.
            boolean hasOpenBox = boxDetail != null && boxDetail.length() > 0;
            // "#" marks where the main icon goes and "$" marks where the extra-reward icon goes.
            // The callbacks find them again with indexOf, so this relies on no earlier text
            // containing the same character.
            String appPlaceholder = "#";
            String yellowPlaceholder = "$";
            String whitePlaceholder = "";
            // Stays empty unless extraReward is present; an empty value skips the second image
            // load below.
            String extraRewardIcon = "";
            String text;
            if (hasOpenBox) {
                JSONObject jsonBox0 = boxDetail.optJSONObject(0);
                String boxDetail0Name = jsonBox0.optString("item_name");
                String boxDetail0Icon = jsonBox0.optString("static_icon");
                int boxDetail0Num = jsonBox0.optInt("num");

                // With a box the text grows to e.g. "送给 Ann 3 个Box 开出礼物 Rose x1 #".
                messageBUilder.append(" 开出礼物 ").append(boxDetail0Name).append(" x").append(boxDetail0Num).append(" ").append(appPlaceholder);
                if (extraReward != null) {
                    String extraRewardName = extraReward.optString("item_name");
                    int extraRewardNum = extraReward.optInt("num");
                    extraRewardIcon = extraReward.optString("static_icon");
                    messageBUilder.append(" 并且获得 ").append(extraRewardName).append(" x").append(extraRewardNum).append(" ").append(yellowPlaceholder);
                }
                // whitePlaceholder now holds the first box item's icon URL, which is loaded for
                // the "#" slot instead of giftIcon.
                whitePlaceholder = boxDetail0Icon;
                text = messageBUilder.toString();


            } else {
                // 只有礼物图标的占位符
                messageBUilder.append(" ").append(appPlaceholder);
                text = messageBUilder.toString();
            }

            final String msgString = text;
            final String nick = targetUserNick;

            final SpannableStringBuilder ssbMsg = new SpannableStringBuilder(msgString);

            ColorActionSpan nickSpan = new ColorActionSpan(roomId, targetUserAccid, Color.parseColor("#FFBBDFFF"));
            final ForegroundColorSpan textColorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFDB6F"));
            // indexOf takes the first occurrence, so with the example text the nick "Ann" spans
            // 3..6. The text before the nickname stays uncolored by these spans.
            int nickStart = msgString.indexOf(nick);
            int nickEnd = nickStart + nick.length();
            ssbMsg.setSpan(nickSpan, nickStart, nickEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // 将文字设置为黄色
            ssbMsg.setSpan(textColorSpan, nickEnd, msgString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (hasOpenBox) {
                String str4 = " 开出礼物 ";
                int start = msgString.indexOf(str4);;
                int end = start + str4.length();
                // A phrase that is not found gives start -1 and is skipped instead of throwing.
                if ((start >= 0) && (end <= ssbMsg.length()) && end > start) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
                    ssbMsg.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (extraReward != null) {
                    String str5 = " 并且获得 ";
                    start =  msgString.indexOf(str5);;
                    end = start + str5.length();
                    if ((start >= 0) && (end <= ssbMsg.length()) && end > start) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
                        ssbMsg.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            msgText.setText(ssbMsg);
            msgText.setMovementMethod(SpanLinkMovement.sharedInstance());

            // The "#" slot shows the box item's icon when a box was opened, otherwise the gift
            // icon, both requested at 18dp square.
            ImageLoader.load(itemView.getContext(), hasOpenBox ? whitePlaceholder : giftIcon, DensityUtils.dipToPx(18), DensityUtils.dipToPx(18), new ImageLoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    // A holder recycled for a different message must not modify text that now
                    // belongs to another row.
                    if (boundMessage != message) {
                        return;
                    }
                    try {
                        ImageSpan imageSpan = new ImageSpan(itemView.getContext(), bitmap);
                        // The placeholder is searched at callback time rather than bind time, so
                        // the position stays correct whatever the other callback has already done
                        // to ssbMsg.
                        int start = ssbMsg.toString().indexOf(appPlaceholder);
                        int end = start + 1;
                        if ((start >= 0) && (end <= ssbMsg.length())) {
                            ssbMsg.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // setText takes a copy of the spanned text, so span changes on ssbMsg only
                    // appear after setting it again.
                    msgText.setText(ssbMsg);
                    msgText.setMovementMethod(SpanLinkMovement.sharedInstance());

                    // Short lines get 2dp top padding, others 5dp; the length includes placeholder
                    // characters. For example, "送给 A 1 个B #" has 12 characters and takes the 2dp
                    // branch.
                    if (ssbMsg.length() <= 16) {
                        msgText.setPadding(DensityUtils.dipToPx(10), DensityUtils.dipToPx(2), DensityUtils.dipToPx(10), DensityUtils.dipToPx(6));
                    } else {
                        msgText.setPadding(DensityUtils.dipToPx(10), DensityUtils.dipToPx(5), DensityUtils.dipToPx(10), DensityUtils.dipToPx(6));
                    }
                }

                @Override
                public void onError() {
                    if (boundMessage != message) {
                        return;
                    }
                    // On failure the "#" character is removed so no bare symbol is shown; padding
                    // is left as it was.
                    int start = ssbMsg.toString().indexOf(appPlaceholder);
                    int end = start + 1;
                    if ((start >= 0) && (end <= ssbMsg.length())) {
                        ssbMsg.delete(start, end);
                    }
                    msgText.setText(ssbMsg);
                    msgText.setMovementMethod(SpanLinkMovement.sharedInstance());
                }
            });



            // Only started when the box path found an extraReward with a non-empty icon.
            if (!StringUtils.isEmpty(extraRewardIcon)) {
                ImageLoader.load(itemView.getContext(), extraRewardIcon, DensityUtils.dipToPx(18), DensityUtils.dipToPx(18), new ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        if (boundMessage != message) {
                            return;
                        }
                        try {
                            ImageSpan imageSpan = new ImageSpan(itemView.getContext(), bitmap);
                            // "$" follows "#", so if the main icon failed first and its "#" was
                            // deleted, "$" has moved one place left; searching again here handles
                            // that shift.
                            int start = ssbMsg.toString().indexOf(yellowPlaceholder);
                            int end = start + 1;
                            if ((start >= 0) && (end <= ssbMsg.length())) {
                                ssbMsg.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        msgText.setText(ssbMsg);
                        msgText.setMovementMethod(SpanLinkMovement.sharedInstance());

                        // Same length-based padding rule as the main icon callback, applied to
                        // whichever callback finishes last.
                        if (ssbMsg.length() <= 16) {
                            msgText.setPadding(DensityUtils.dipToPx(10), DensityUtils.dipToPx(2), DensityUtils.dipToPx(10), DensityUtils.dipToPx(6));
                        } else {
                            msgText.setPadding(DensityUtils.dipToPx(10), DensityUtils.dipToPx(5), DensityUtils.dipToPx(10), DensityUtils.dipToPx(6));
                        }
                    }

                    @Override
                    public void onError() {
                        if (boundMessage != message) {
                            return;
                        }
                        // Deletes only the "$" character, leaving the reward name and count in
                        // place.
                        int start = ssbMsg.toString().indexOf(yellowPlaceholder);
                        int end = start + 1;
                        if ((start >= 0) && (end <= ssbMsg.length())) {
                            ssbMsg.delete(start, end);
                        }
                        msgText.setText(ssbMsg);
                        msgText.setMovementMethod(SpanLinkMovement.sharedInstance());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
