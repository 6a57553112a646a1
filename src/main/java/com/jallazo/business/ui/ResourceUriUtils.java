package com.jallazo.business.ui;

import android.content.ContentResolver;

import com.jallazo.business.AppContext;

/**
 * Builds android.resource:// addresses for the app's own resources, so the image loader can load
 * a bundled drawable the same way as a remote url.
 */
public class ResourceUriUtils {

    public static String getResourceUri(int resId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + AppContext.getContext().getPackageName() + "/" + resId;
    }

    public static String toUri(int resId) {
        return getResourceUri(resId);
    }

    public static String getUri(int resId) {
        return getResourceUri(resId);
    }
}
