package com.jallazo.business.util;

import com.jallazo.business.ui.DensityUtils;

/**
 * dp/sp to pixel conversions; the math is in DensityUtils.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return DensityUtils.dipToPxFloat(dp);
    }

    // Kotlin callers pass whole dp values, which Kotlin does not widen to float
    public static int dp2px(int dp) {
        return DensityUtils.dipToPx(dp);
    }

    public static int dip2px(float dp) {
        return DensityUtils.dipToPxFloat(dp);
    }

    public static int dp(float dp) {
        return DensityUtils.dipToPxFloat(dp);
    }

    public static int dpToPx(float dp) {
        return DensityUtils.dipToPxFloat(dp);
    }

    public static int dpToPxFloat(float dp) {
        return DensityUtils.dipToPxFloat(dp);
    }

    public static int sp(float sp) {
        return DensityUtils.spToPx(sp);
    }
}
