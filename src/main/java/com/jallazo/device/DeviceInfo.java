/*
 * Callers must handle null, since both lookups return null for any context.
 */
package com.jallazo.device;

import android.content.Context;

public class DeviceInfo {

    public static String getDeviceId(Context context) {
        return null;
    }

    public static String getChannelId(Context context) {
        return null;
    }
}
