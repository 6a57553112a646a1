/*
 * Converts dp and sp values to whole pixels using display metrics read once from AppContext. The
 * other names are aliases of the dp and sp conversions.
 */
package com.jallazo.business.ui;

import com.jallazo.business.AppContext;

public class DensityUtils {

    /**
     * Both values are captured at class load, so later changes to the display or font scale are
     * not seen.
     */
    private static float density = AppContext.getContext().getResources().getDisplayMetrics().density;
    private static float scaledDensity = AppContext.getContext().getResources().getDisplayMetrics().scaledDensity;

    public static int dipToPx(int dp) {
        // The +0.5 rounds positive results to nearest. For example, 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28. Negative results truncate toward zero instead.
        return (int) (dp * density + 0.5);
    }

    public static int dipToPxFloat(float dp) {
        return (int) (dp * density + 0.5);
    }

    /**
     * sp转像素
     * @param spValue sp值
     * @return 像素值
     */
    public static int spToPx(float spValue) {

        return (int) (spValue * scaledDensity + 0.5f);
    }

    public static int dp2px(float dp) {
        return dipToPxFloat(dp);
    }

    public static int dpToPx(float dp) {
        return dipToPxFloat(dp);
    }

    public static int dp(float dp) {
        return dipToPxFloat(dp);
    }

    public static int sp2px(float spValue) {
        return spToPx(spValue);
    }
}
