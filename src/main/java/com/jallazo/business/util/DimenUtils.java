package com.jallazo.business.util;

import com.jallazo.business.ui.DensityUtils;

/**
 * dp to pixel conversions; the math is in DensityUtils.
 */
public class DimenUtils {

    public static int dp2px(float dp) {
        return DensityUtils.dipToPxFloat(dp);
    }

    public static int dp(float dp) {
        return DensityUtils.dipToPxFloat(dp);
    }

    public static int dpToPx(float dp) {
        return DensityUtils.dipToPxFloat(dp);
    }
}
