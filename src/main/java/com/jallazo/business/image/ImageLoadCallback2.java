package com.jallazo.business.image;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;

/**
 * Webp animation callback: onLoadStarted, onResourceReady when the drawable is ready, onEnd when
 * its last loop ends, or onLoadFailed. onLoadStarted and onResourceReady forward to onStart and
 * onDrawableReady.
 */
public interface ImageLoadCallback2 {

    default void onLoadStarted() {
        onStart();
    }

    default void onStart() {
    }

    default void onResourceReady(WebpDrawable drawable) {
        onDrawableReady(drawable);
    }

    default void onDrawableReady(WebpDrawable drawable) {
    }

    default void onEnd() {
    }

    default void onLoadFailed() {
    }
}
