package com.jallazo.business.image;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;

/**
 * Webp play events: onStart when loading starts, onFinished when the last loop ends, or onFailed.
 */
public interface WebpPlayListener {

    void onStart();

    void onFinished(WebpDrawable drawable);

    void onFailed();
}
