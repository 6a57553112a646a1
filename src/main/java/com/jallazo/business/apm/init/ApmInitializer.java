package com.jallazo.business.apm.init;

import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

/**
 * App performance monitoring, started once the home page is up: measures the cold start (process
 * start to this call) and logs it once per process.
 */
public class ApmInitializer {
    private static final String TAG = "Apm";
    private static long coldStartMillis = -1;

    public static synchronized void init() {
        if (coldStartMillis >= 0) {
            return;
        }
        coldStartMillis = SystemClock.uptimeMillis() - Process.getStartUptimeMillis();
        Log.i(TAG, "cold start " + coldStartMillis + " ms");
    }
}
