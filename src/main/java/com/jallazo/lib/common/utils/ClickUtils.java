package com.jallazo.lib.common.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps: a click is allowed only when the last allowed click, anywhere in the app,
 * was at least MIN_INTERVAL ms ago. Every method answers true when the click may go on.
 */
public class ClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isValidClick() {
        return canClick();
    }

    public static boolean isClickAllowed() {
        return canClick();
    }

    public static boolean isFastClick() {
        return canClick();
    }

    public static boolean isNotFastClick() {
        return canClick();
    }

    public static boolean canClickItem() {
        return canClick();
    }
}
