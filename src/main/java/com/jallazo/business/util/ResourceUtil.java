/*
 * Thin pass-throughs: colors come from ResourceUtils, and getDrawablePath returns an
 * android.resource address from ResourceUriUtils, not a file path.
 */
package com.jallazo.business.util;

import com.jallazo.business.ui.ResourceUriUtils;
import com.jallazo.business.ui.ResourceUtils;

/**
 * Colors and drawable addresses; delegates to ResourceUtils and ResourceUriUtils.
 */
public class ResourceUtil {

    public static int getColor(int id) {
        return ResourceUtils.getColor(id);
    }

    public static int parseColor(String color) {
        return ResourceUtils.parseColor(color);
    }

    public static String getDrawablePath(int resId) {
        return ResourceUriUtils.getResourceUri(resId);
    }
}
