/*
 * Shares a web page to WeChat friends or Moments from a JSON request sent by an H5 page. share
 * reads the title, description, url, image and type. checkNetworkAndShare and prepareImage then
 * choose the thumbnail: a downloaded 60×60 image when an image URL is given, otherwise the app
 * icon. sendToWeChat sends through ShareSender. The request lives in fields, so a later share call
 * overwrites those of one still loading.
 */
package com.jallazo.common.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.image.ImageLoadCallback;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.share.ShareContent;
import com.jallazo.business.share.ShareSender;
import com.jallazo.lib.common.utils.BitmapUtils;
import com.jallazo.lib.common.utils.MainThreadUtils;
import com.jallazo.lib.common.utils.NetworkUtil;

import org.json.JSONObject;

/**
 * h5 分享帮助类
 */
public class H5ShareHelper {
    private final int typeWeChat = 1;
    private final int typeWeChatMoments = 2;


    private int shareType;                  //分享类型 1：微信好友，2：朋友圈
    private ShareContent shareContent;      //分享的内容
    private Activity activity;              //用于上下文
    private ShareSender shareSender;
    private boolean imageLoading = false;   //图片加载时是否需继续分享
    private String imageUrl;                //image 图片地址
    private byte[] defaultThumbnail;        //默认分享缩略图


    /**
     * @param jsonObject 分享的内容
     */
    public void share(Activity activity, JSONObject jsonObject) {
        this.activity = activity;
        try {
            shareContent = new ShareContent();
            // A missing "params" object makes the next line throw; the catch below swallows it, so
            // nothing is shared and nothing is shown.
            JSONObject params = jsonObject.optJSONObject("params");
            shareContent.setTitle(params.optString("title"));
            shareContent.setDescription(params.optString("des"));
            shareContent.setUrl(params.optString("url"));
            imageUrl = params.optString("image");
            shareType = params.optInt("type");

            // Decoded on every call so the fallback is ready for both the empty-URL path and the
            // failed-load path.
            defaultThumbnail = BitmapUtils.toByteArray(BitmapFactory.decodeResource(activity.getResources(), R.drawable.wocwoc_icon));
            // Any type other than 1 or 2 stops silently after parsing.
            switch (shareType) {
                case typeWeChat:
                case typeWeChatMoments:
                    checkNetworkAndShare();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断网络后分享
     */
    private void checkNetworkAndShare() {
        // Without a network the share stops after the toast, before any image is loaded.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtils.show("\u7f51\u7edc\u5f02\u5e38");
            return;
        }

        prepareImage();
    }

    /**
     * 有图片url则下载图片，否则使用默认缩略图
     */
    private void prepareImage() {
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImageAndShare(activity, imageUrl);
        } else {
            sendToWeChat(defaultThumbnail);
        }
    }

    /**
     * @param thumbnail 缩略图，与分享内容一起分享到微信好友或朋友圈
     */
    private void sendToWeChat(byte[] thumbnail) {
        // Thumbnail bytes and share type are set on the shared ShareContent just before sending;
        // shareSender is created once and reused.
        shareContent.setThumbData(thumbnail);
        shareContent.setShareType(3);

        if (shareSender == null) {
            shareSender = new ShareSender();
        }

        switch (shareType) {
            case typeWeChat:
                shareSender.sendToWeChat(activity, shareContent);
                break;
            case typeWeChatMoments:
                shareSender.sendToMoments(activity, shareContent);
                break;
        }
    }

    /**
     * @param context 加载网络图片
     * @param url     图片的url
     */
    private void loadImageAndShare(final Context context, final String url) {
        // imageLoading lets only the first load result send. Both branches clear it afterwards, so
        // a repeated callback for the same load does nothing.
        imageLoading = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ImageLoader.load(context.getApplicationContext(), url, 60, 60, new ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        if (imageLoading) {
                            //获取缩略图
                            byte[] bytes = BitmapUtils.toByteArray(bitmap, BitmapUtils.getCompressFormat(url));
                            sendToWeChat(bytes);
                        }
                        imageLoading = false;
                    }

                    @Override
                    public void onFailed() {
                        if (imageLoading) {
                            sendToWeChat(defaultThumbnail);
                        }
                        imageLoading = false;
                    }
                });
            }
        };

        // Posted to the main handler, so ImageLoader starts on the main thread whichever thread
        // called share.
        MainThreadUtils.getHandler().post(runnable);
    }

}
