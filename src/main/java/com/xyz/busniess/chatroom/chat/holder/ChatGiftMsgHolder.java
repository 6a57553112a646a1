/*
 * Binds a gift row. It builds the text "送给 <nick> <num> 个<gift> #", links the target nickname, and
 * colors everything after it. It then loads the gift icon asynchronously to replace the trailing
 * "#" with an 18 dp image. The text appears at once with the placeholder, and the load callback
 * either swaps in the image span or deletes the placeholder. boundContent remembers the builder
 * from the latest bind, so a callback from an earlier bind on this recycled holder does nothing.
 */
package com.xyz.busniess.chatroom.chat.holder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.xyz.business.image.ImageLoadCallback;
import com.xyz.business.image.ImageLoader;
import com.xyz.business.utils.DimenUtils;
import com.xyz.business.utils.ResourceUtils;
import com.xyz.busniess.im.model.message.ChatMessage;
import com.xyz.busniess.im.span.SpanLinkMovement;
import com.xyz.busniess.im.span.UserClickableSpan;
import com.xyz.wocwoc.R;

public class ChatGiftMsgHolder extends ChatWithAvatarBaseMsgHolder {

    /**
     * Compared by reference in the callbacks, so any new bind, even of identical text, invalidates
     * the pending load of the previous one.
     */
    private SpannableStringBuilder boundContent;

    public ChatGiftMsgHolder(View itemView) {
        super(itemView);

    }

    public static ChatGiftMsgHolder create(View itemView) {
        return new ChatGiftMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage msg, int position) {
        super.bind(msg, position);
        try {
            contentText.setTextColor(ResourceUtils.getColor(R.color.white));

            String giftId = dataJson.optString("giftId");
            String giftName = dataJson.optString("giftName");
            String giftNum = dataJson.optString("giftNum");
            String giftIcon = dataJson.optString("giftIcon");

            String accid = targetUserInfo.optString("nickName");
            String uid = targetUserInfo.optString("accid");

            // The last character is always "#", so content.length() - 1 is the index that the
            // callbacks replace or delete. For example, nick "Ann" with 2 "Rose" gives "送给 Ann 2
            // 个Rose #".
            String content = "送给 " + accid + " " + giftNum + " 个" + giftName + " #";
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            UserClickableSpan userClickableSpan = new UserClickableSpan(roomId, uid, Color.parseColor("#FFBBDFFF"));
            ForegroundColorSpan giftForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFDB6F"));


            // The nickname is always part of content, so the index is never -1. It is 3, right
            // after "送给 ", unless the nickname also matches earlier text.
            int indexOf = content.indexOf(accid);

            ssb.setSpan(userClickableSpan, indexOf, indexOf + accid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The gift color runs from the end of the nickname to the end of the text, covering
            // the count, the name and the placeholder.
            ssb.setSpan(giftForegroundColorSpan, indexOf + accid.length(), content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // The text is shown now and set again in the callback; callbacks of an earlier bind
            // are ignored.
            boundContent = ssb;
            contentText.setText(ssb);
            contentText.setMovementMethod(SpanLinkMovement.getInstance());
            ImageLoader.load(itemView.getContext(), giftIcon, DimenUtils.dp(18), DimenUtils.dp(18), new ImageLoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    if (boundContent != ssb) {
                        return;
                    }
                    ImageSpan imageSpan = new ImageSpan(itemView.getContext(), bitmap);
                    ssb.setSpan(imageSpan, content.length() - 1, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    contentText.setText(ssb);
                    contentText.setMovementMethod(SpanLinkMovement.getInstance());

                    // Padding depends on the final text length: 16 characters or fewer get a 2 dp
                    // top, longer text gets 5 dp, and the sides and bottom stay at 10 and 6 dp.
                    if (ssb.length() <= 16) {
                        contentText.setPadding(DimenUtils.dp(10), DimenUtils.dp(2), DimenUtils.dp(10), DimenUtils.dp(6));
                    } else {
                        contentText.setPadding(DimenUtils.dp(10), DimenUtils.dp(5), DimenUtils.dp(10), DimenUtils.dp(6));
                    }
                }

                @Override
                public void onFailed() {
                    if (boundContent != ssb) {
                        return;
                    }
                    // Without an icon, the placeholder "#" is removed, so the text ends with the
                    // space that preceded it.
                    ssb.delete(content.length() - 1, content.length());
                    contentText.setText(ssb);
                    contentText.setMovementMethod(SpanLinkMovement.getInstance());
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
