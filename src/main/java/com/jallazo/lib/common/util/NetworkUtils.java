/*
 * Reads the active connection from ConnectivityManager. getActiveInfo is the shared lookup and
 * returns null for a null context or a missing service. Both public methods treat that null the
 * same as a disconnected network.
 */
package com.jallazo.lib.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the active connection.
 */
public class NetworkUtils {
    /**
     * These are this class's own codes returned by getNetworkType, not ConnectivityManager's type
     * constants.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * TYPE_NONE when offline, TYPE_WIFI on wifi (or ethernet), TYPE_MOBILE on cellular data.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Only a cellular type maps to TYPE_MOBILE; every other connected type is reported as
        // TYPE_WIFI.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? TYPE_MOBILE : TYPE_WIFI;
    }
}
