/*
 * Six differently named checks that all return ActivityUtils.isActivityGone, so each one,
 * including isFinishing, is also true for a null or destroyed activity and not only a finishing
 * one. Picking one name over another never changes the result.
 */
package com.jallazo.business.util;

import android.app.Activity;

import com.jallazo.business.ui.ActivityUtils;

/**
 * Every method is true when the activity is gone (null, finishing or destroyed); see
 * ActivityUtils.isActivityGone.
 */
public class ActivityUtil {

    public static boolean isActivityDestroyed(Activity activity) {
        return ActivityUtils.isActivityGone(activity);
    }

    public static boolean isFinishing(Activity activity) {
        return ActivityUtils.isActivityGone(activity);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return ActivityUtils.isActivityGone(activity);
    }

    public static boolean isInvalid(Activity activity) {
        return ActivityUtils.isActivityGone(activity);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return ActivityUtils.isActivityGone(activity);
    }

    public static boolean isActivityGone(Activity activity) {
        return ActivityUtils.isActivityGone(activity);
    }
}
