/*
 * Answers whether an activity or context can still be used, and forwards screen launches to
 * ActivityNavigator. Every activity check funnels into one null, finishing or destroyed test. The
 * extra names are plain aliases of that test or of the two launch overloads.
 */
package com.jallazo.business.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.jallazo.lib.common.utils.ActivityNavigator;

public class ActivityUtils {

    /**
     * Null, finishing or destroyed all count as gone. Only a live, non-finishing activity returns
     * false.
     */
    public static boolean isActivityGone(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (!activity.isFinishing()) {
            // Activity.isDestroyed exists only from API 17. Below that, a non-finishing activity
            // is taken as present.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return false;
            }
            if (!activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * For a context that may not be an activity: null counts as gone, any other non-activity
     * context as present.
     */
    public static boolean isActivityGone(Context context) {
        if (context instanceof Activity) {
            return isActivityGone((Activity) context);
        }
        return context == null;
    }

    /**
     * Like isActivityGone, true when the activity is null, finishing or destroyed.
     */
    public static boolean isFinishing(Activity activity) {
        return isActivityGone(activity);
    }

    /**
     * Same result as isActivityGone. It is not limited to the destroyed state.
     */
    public static boolean isDestroyed(Activity activity) {
        return isActivityGone(activity);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isActivityGone(activity);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isActivityGone(activity);
    }

    /**
     * Both start overloads and startActivity add nothing of their own; they only call
     * ActivityNavigator.start.
     */
    public static void start(Context context, Class<?> target) {
        ActivityNavigator.start(context, target);
    }

    public static void start(Context context, Class<?> target, Bundle extras) {
        ActivityNavigator.start(context, target, extras);
    }

    public static void startActivity(Context context, Class<?> target, Bundle extras) {
        ActivityNavigator.start(context, target, extras);
    }
}
