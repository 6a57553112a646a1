/*
 * Shares a room link through the activity on top of the stack and drops the request when there is
 * no such activity, no content or an empty url. WeChat and moments go through a new ShareSender,
 * "qq" opens the system chooser with plain text, and "link" copies the url to the clipboard. Any
 * other channel name does nothing.
 */
package com.jallazo.busniess.im.log;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.share.ShareContent;
import com.jallazo.business.share.ShareSender;

/**
 * Shares a room link to the channel picked in the share sheet: "weChat", "weChatZone", "qq" or
 * "link" (copied to the clipboard).
 */
public class ShareHelper {

    public static void shareContent(String channel, ShareContent content) {
        Activity activity = ActivityStack.getTopActivity();
        if (activity == null || content == null || TextUtils.isEmpty(content.getUrl())) {
            return;
        }
        if (TextUtils.equals("weChat", channel)) {
            new ShareSender().sendToWeChat(activity, content);
        } else if (TextUtils.equals("weChatZone", channel)) {
            new ShareSender().sendToMoments(activity, content);
        } else if (TextUtils.equals("qq", channel)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The shared text is the title, a space, then the url.
            intent.putExtra(Intent.EXTRA_TEXT, content.getTitle() + " " + content.getUrl());
            activity.startActivity(Intent.createChooser(intent, content.getTitle()));
        } else if (TextUtils.equals("link", channel)) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // The clip label is "link"; the toast only shows when the clipboard service was
                // found.
                clipboard.setPrimaryClip(ClipData.newPlainText("link", content.getUrl()));
                ToastUtils.show("链接已复制");
            }
        }
    }
}
