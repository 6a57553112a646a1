package com.jallazo.business.ui;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (!activity.isFinishing()) {
            // isDestroyed() exists only from API 17, so older versions skip that check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return false;
            }
            if (!activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }
}
