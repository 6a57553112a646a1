package com.jallazo.lib.common.utils;

import android.content.Context;

import com.jallazo.business.ui.DensityUtils;

/**
 * dp to pixel conversions; the math is in DensityUtils, which uses the app's display metrics, so
 * the context argument only keeps the callers' form.
 */
public class DisplayUtils {

    public static int dp2px(float dp) {
        return DensityUtils.dipToPxFloat(dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dipToPxFloat(dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DensityUtils.dipToPxFloat(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dipToPxFloat(dp);
    }
}
