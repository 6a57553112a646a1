// Stand-in for the unserved 7moor customer-service SDK: its dp to pixel helpers.
package com.m7.imkfsdk.utils;

import android.content.res.Resources;

public class DensityUtil {

    /** Pixels for the dp value on this screen, rounded. */
    public static int dp2px(float dp) {
        return Math.round(dp2pxF(dp));
    }

    public static float dp2pxF(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
