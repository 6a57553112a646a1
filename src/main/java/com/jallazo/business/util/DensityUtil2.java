/*
 * Converts dp and sp to pixels under several names. Every dp method, including dpToPxPrecise and
 * fractionalDpToPx, calls DensityUtils.dipToPxFloat with the same float, and both sp methods call
 * DensityUtils.spToPx, so the name chosen never changes the result.
 */
package com.jallazo.business.util;

import com.jallazo.business.ui.DensityUtils;

/**
 * dp/sp to pixel conversions under the names its callers use; the math is in DensityUtils.
 */
public class DensityUtil2 {

    public static int dp2px(float dp) {
        return DensityUtils.dipToPxFloat(dp);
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

    public static int dpToPxPrecise(float dp) {
        return DensityUtils.dipToPxFloat(dp);
    }

    public static int fractionalDpToPx(float dp) {
        return DensityUtils.dipToPxFloat(dp);
    }

    public static int sp2px(float sp) {
        return DensityUtils.spToPx(sp);
    }

    public static int spToPx(float sp) {
        return DensityUtils.spToPx(sp);
    }
}
