package com.jallazo.lib.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * Bitmap encoding for shares: to bytes, and from base64 text.
 */
public class BitmapUtils {

    public static byte[] toByteArray(Bitmap bitmap) {
        return toByteArray(bitmap, Bitmap.CompressFormat.PNG);
    }

    public static byte[] toByteArray(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    /**
     * The format named by an image url's extension; JPEG when it names none.
     */
    public static Bitmap.CompressFormat getCompressFormat(String url) {
        String lower = TextUtils.isEmpty(url) ? "" : url.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (lower.endsWith(".webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * Null when the text is not base64 or not an image.
     */
    public static Bitmap decodeBase64(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
