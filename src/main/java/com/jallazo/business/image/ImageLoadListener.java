/*
 * Receives a bitmap load's result: the decoded bitmap, or a failure.
 */
package com.jallazo.business.image;

import android.graphics.Bitmap;

/**
 * Bitmap load result.
 */
public interface ImageLoadListener {

    void onSuccess(Bitmap bitmap);

    void onFail();
}
