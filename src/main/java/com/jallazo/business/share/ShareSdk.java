package com.jallazo.business.share;

import android.content.Context;

/**
 * Share entry that sends right away without waiting for WeChat's answer (see ShareSender).
 */
public class ShareSdk {
    private final ShareSender sender = new ShareSender();

    public void shareToWeChat(Context context, ShareContent content) {
        sender.sendToWeChat(context, content);
    }

    public void shareToMoments(Context context, ShareContent content) {
        sender.sendToMoments(context, content);
    }
}
