/*
 * Static wrapper that forwards each network query unchanged to NetworkUtils in the util package,
 * so callers of either class name get the same answer.
 */
package com.jallazo.lib.common.utils;

import android.content.Context;

import com.jallazo.lib.common.util.NetworkUtils;

/**
 * Network state; delegates to NetworkUtils.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }
}
