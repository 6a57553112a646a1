package com.jallazo.lib.common.utils;

/**
 * True when the click may go on; shares ClickUtils' interval.
 */
public class ClickGuard {

    public static boolean canClick() {
        return ClickUtils.canClick();
    }
}
