/*
 * All four methods return the same ResourceUriUtils.getResourceUri result for a resource id: the
 * android.resource scheme, the app's package name and the numeric id.
 */
package com.jallazo.business.util;

import com.jallazo.business.ui.ResourceUriUtils;

/**
 * Drawable resources as android.resource:// addresses for the image loader.
 */
public class ResourceUtils2 {

    public static String getDrawable(int resId) {
        return ResourceUriUtils.getResourceUri(resId);
    }

    public static String getDrawableUri(int resId) {
        return ResourceUriUtils.getResourceUri(resId);
    }

    public static String getResourceUrl(int resId) {
        return ResourceUriUtils.getResourceUri(resId);
    }

    public static String getResourceUri(int resId) {
        return ResourceUriUtils.getResourceUri(resId);
    }
}
