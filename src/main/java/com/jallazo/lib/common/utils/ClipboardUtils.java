package com.jallazo.lib.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Clipboard copy, and the notification permission check that sits with it.
 */
public class ClipboardUtils {

    /**
     * Puts plain text on the clipboard; false when there is no context or clipboard service.
     */
    public static boolean copy(Context context, String text) {
        if (context == null) {
            return false;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return false;
        }
        manager.setPrimaryClip(ClipData.newPlainText(null, text == null ? "" : text));
        return true;
    }

    public static boolean copyText(Context context, String text) {
        return copy(context, text);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
