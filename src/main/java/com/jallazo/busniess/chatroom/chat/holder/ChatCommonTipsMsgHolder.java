/*
 * Binds a general tip message. It shows "content" in cyan, makes the sender's and target's
 * nicknames clickable through ColorActionSpan, highlights an optional phrase, and appends a
 * placeholder when a static icon URL is given. The text is set right away. If an icon was
 * requested, the image callback sets the text again once the 18dp bitmap loads or fails: on
 * success an image span covers the placeholder, and on failure the placeholder is removed.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.jallazo.business.image.ImageLoadCallback;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.spans.ColorActionSpan;
import com.jallazo.busniess.im.spans.SpanLinkMovement;
import com.jallazo.lib.common.utils.StringUtils;

/**
 * 通用提示类消息
 */
public class ChatCommonTipsMsgHolder extends ChatBaseMsgHolder {

    // Text built by the latest bind; icon callbacks for older binds are ignored.
    private SpannableStringBuilder currentText;

    public ChatCommonTipsMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatCommonTipsMsgHolder create(View itemView) {
        return new ChatCommonTipsMsgHolder(itemView);
    }

    @Override
    public void bindMessage(ChatMessage info, int position) {
        super.bindMessage(info, position);

        try {
            msgText.setTextColor(Color.parseColor("#1BFFED"));

            final String content = data.optString("content");
            final SpannableStringBuilder text = new SpannableStringBuilder(content);
            currentText = text;

            // 昵称
            final String sendNickName = sendUserInfo.optString("nickName");
            final String sendAccid = sendUserInfo.optString("accid");

            // 图片标识
            final String staticIcon = data.optString("staticIcon");
            final String highLight = data.optString("highLight");

            if (!StringUtils.isEmpty(staticIcon)) {
                // The "#" is the character the image span later covers, and the space keeps it
                // apart from the content. The content stays a prefix of the text, so indexes found
                // in content remain valid in text.
                text.append(" #");
                ImageLoader.loadBitmap(itemView.getContext(),
                        staticIcon, DensityUtils.dipToPx(18), DensityUtils.dipToPx(18),
                        new ImageLoadCallback() {

                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                if (currentText != text) return;
                                try {
                                    ImageSpan imageSpan = new ImageSpan(itemView.getContext(), bitmap);
                                    // Covers only the final character, the "#" appended above.
                                    text.setSpan(imageSpan, text.length() - 1, text.length(), Spanned
                                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                msgText.setText(text);
                                msgText.setMovementMethod(SpanLinkMovement.sharedInstance());
                            }

                            @Override
                            public void onFail() {
                                if (currentText != text) return;
                                // Removes only the "#": content "hi" becomes "hi #" and then "hi
                                // ", keeping the space.
                                if (text.length() > 1) {
                                    text.delete(text.length() - 1, text.length());
                                }
                                msgText.setText(text);
                                msgText.setMovementMethod(SpanLinkMovement.sharedInstance());
                            }
                        });
            }

            // Only the first match is linked. An empty nickname gives index 0 and a zero-length
            // span.
            int startIndex = content.indexOf(sendNickName);
            if (startIndex >= 0) {
                text.setSpan(
                        new ColorActionSpan(roomId, sendAccid, Color.parseColor("#FFDB6F")),
                        startIndex,
                        startIndex + sendNickName.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // 被操作者
            final String targetNickName = targetUserInfo.optString("nickName");
            final String targetAccid = targetUserInfo.optString("accid");
            int targetStartIndex = content.indexOf(targetNickName);
            if (targetStartIndex >= 0) {
                text.setSpan(
                        new ColorActionSpan(roomId, targetAccid, Color.parseColor("#FFDB6F")),
                        targetStartIndex,
                        targetStartIndex + targetNickName.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (!StringUtils.isEmpty(highLight)) {
                // Uses the same gold colour as the nickname spans, given as an ARGB int.
                StringUtils.highlight(text, highLight, 0xffffdb6f);
            }
            msgText.setText(text);
            msgText.setMovementMethod(SpanLinkMovement.sharedInstance());

        } catch (Exception e) {
            // An exception here skips setText, so the view keeps whatever it showed before this
            // bind.
            e.printStackTrace();
        }
    }
}
