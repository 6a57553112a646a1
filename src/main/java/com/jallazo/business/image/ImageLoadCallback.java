package com.jallazo.business.image;

import android.graphics.Bitmap;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;

/**
 * 图片加载回调. Bitmap loads report onLoaded(Bitmap) or onFailed(); webp loads report onStart(),
 * onLoaded(WebpDrawable), then onFinish(WebpDrawable) when the last loop ends, or onFailed().
 * The other names forward to these, so an implementer overrides whichever name it uses.
 */
public interface ImageLoadCallback {

    default void onStart() {
    }

    default void onLoaded(WebpDrawable drawable) {
    }

    default void onFinish(WebpDrawable drawable) {
    }

    default void onLoaded(Bitmap bitmap) {
        onSuccess(bitmap);
    }

    default void onSuccess(Bitmap bitmap) {
    }

    default void onFailed() {
        onFail();
    }

    default void onFail() {
        onError();
    }

    default void onError() {
    }
}
