/*
 * Shows a face message as one small bitmap inline in the text. For faceType 1 to 4 it looks up a
 * drawable resource from faceType and faceResult, decodes it, scales it to a 17dp square and sets
 * a FaceSpan over placeholder text. Other face types leave the text empty.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.jallazo.business.AppContext;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.chatroom.util.FaceResourceUtil;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.common.span.FaceSpan;

/**
 * 表情
 */
public class ChatFaceMsgHolder extends ChatWithAvatarBaseMsgHolder {

    public ChatFaceMsgHolder(View itemView) {
        super(itemView);
    }


    public static ChatFaceMsgHolder create(View itemView) {
        return new ChatFaceMsgHolder(itemView);
    }


    @Override
    public void bindMessage(ChatMessage message, int position) {
        super.bindMessage(message, position);


        try {
            // Clearing first means the builder below starts empty, so the span lands on the only
            // four characters in the text.
            msgText.setText("");

            int faceType = data.optInt("faceType");
            int faceResult = data.optInt("faceResult");

            int resId = 0;
            if (faceType == 1 || faceType == 2 || faceType == 3 || faceType == 4) {
                Bitmap mBitmap = null;


                resId = FaceResourceUtil.getFaceResId(faceType, faceResult);

                mBitmap = BitmapFactory.decodeResource(msgText.getResources(), resId);

                // BitmapFactory returns null when the resource can't be decoded, and the message
                // then stays blank.
                if (mBitmap != null) {
                    int width = mBitmap.getWidth();
                    int height = mBitmap.getHeight();

                    int newWidth = DensityUtil2.dp(17);
                    int newHeight = DensityUtil2.dp(17);

                    // 计算缩放比例
                    float scaleWidth = ((float) newWidth) / width;
                    // Each axis gets its own factor, so a non-square source is stretched into a
                    // square; for example, 60x40px scaled to a 51px target gives 0.85 and 1.275.
                    float scaleHeight = ((float) newHeight) / height;

                    // 取得想要缩放的matrix参数
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);

                    mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true);

                    SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf(msgText.getText());
                    // The four characters of "face" only hold a place for the span, whose range
                    // runs from length - 4 to length.
                    spannableStringBuilder.append("face");
                    spannableStringBuilder.setSpan(new FaceSpan(AppContext.getContext(), mBitmap),
                            spannableStringBuilder.length() - 4,
                            spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    msgText.setText(spannableStringBuilder);

                }

            }

        } catch (Exception e) {
            // A failure is printed and the text stays cleared.
            e.printStackTrace();
        }
    }

}
