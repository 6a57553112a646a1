package com.jallazo.business.image;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;

/**
 * Webp load result: onReady then onResourceReady once the drawable is ready, or onFailed.
 */
public interface WebpLoadCallback {

    void onReady();

    void onResourceReady(WebpDrawable drawable);

    void onFailed();
}
