/*
 * Turns a ShareContent or a bare bitmap into a WeChat SendMessageToWX request. send() and
 * shareImage() build the WXMediaMessage, and request() wraps it with scene and transaction and
 * hands it to the api held by the WeChatEngineer singleton. The boolean is sendReq's result, so it
 * tells whether WeChat accepted the request, not whether the user finished sharing.
 */
package com.jallazo.business.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.jallazo.business.AppContext;
import com.jallazo.business.thirdparty.wechat.WeChatEngineer;
import com.jallazo.lib.common.utils.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * Shares to a WeChat chat or to Moments through the WeChat api. Returns whether WeChat took the
 * request.
 */
public class ShareSender {
    /**
     * Thumbnail width in pixels; the height follows the bitmap's aspect ratio.
     */
    private static final int THUMB_SIZE = 120;

    public boolean sendToWeChat(Context context, ShareContent content) {
        return send(context, content, SendMessageToWX.Req.WXSceneSession);
    }

    public boolean sendToMoments(Context context, ShareContent content) {
        return send(context, content, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * scene 0 is a chat, 1 Moments; the transaction comes back with WeChat's answer.
     */
    public boolean shareImage(int scene, Bitmap bitmap, String transaction) {
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        message.thumbData = thumbnail(bitmap);
        // Any scene value other than 0 is sent to Moments.
        return request(AppContext.getContext(), message, scene == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline, transaction);
    }

    private boolean send(Context context, ShareContent content, int scene) {
        WXMediaMessage message;
        // shareType 2 or imageShare picks the image path; every other shareType, 0 and 3 included,
        // is sent as a web page.
        if (content.getShareType() == 2 || content.isImageShare()) {
            WXImageObject image = content.getBitmap() != null ? new WXImageObject(content.getBitmap()) : new WXImageObject();
            // With neither a bitmap nor a file, the image object is sent empty.
            if (content.getBitmap() == null && content.getImageFile() != null) {
                image.imagePath = content.getImageFile().getAbsolutePath();
            }
            message = new WXMediaMessage(image);
            // thumbnail() returns null without a bitmap, so a file-only image goes out with no
            // thumbnail.
            message.thumbData = thumbnail(content.getBitmap());
        } else {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = content.getUrl();
            message = new WXMediaMessage(page);
            message.title = content.getTitle();
            message.description = content.getDescription();
            message.thumbData = content.getThumbData();
        }
        // Uses the current time in milliseconds as the transaction id.
        return request(context, message, scene, String.valueOf(System.currentTimeMillis()));
    }

    private boolean request(Context context, WXMediaMessage message, int scene, String transaction) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = message;
        req.scene = scene;
        return WeChatEngineer.getInstance(context).getApi().sendReq(req);
    }

    private static byte[] thumbnail(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Integer math keeps the aspect ratio: a 600x400 bitmap becomes 120x80. The Math.max calls
        // stop a zero width from dividing and a height from rounding to 0, so a 1000x1 bitmap
        // gives 120x1. The result is JPEG bytes.
        return BitmapUtils.toByteArray(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
                Math.max(1, THUMB_SIZE * bitmap.getHeight() / Math.max(1, bitmap.getWidth())), true),
                Bitmap.CompressFormat.JPEG);
    }
}
