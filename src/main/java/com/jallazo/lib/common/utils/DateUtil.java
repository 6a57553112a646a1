/*
 * Each date formatter builds a new SimpleDateFormat per call through format, using the default
 * locale and time zone. formatCountdown does its own arithmetic, and getAge forwards to AgeUtils.
 */
package com.jallazo.lib.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond timestamps and durations for display, in the default time zone.
 */
public class DateUtil {

    private static String format(String pattern, long timeMillis) {
        // SimpleDateFormat is not thread safe, so a new instance per call lets these methods run
        // on any thread.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * "2024-05-20 18:30"
     */
    public static String formatTime(long timeMillis) {
        return format("yyyy-MM-dd HH:mm", timeMillis);
    }

    /**
     * "2024-05-20"
     */
    public static String formatDate(long timeMillis) {
        return format("yyyy-MM-dd", timeMillis);
    }

    /**
     * "2024/05/20 18:30"
     */
    public static String formatDateTime(long timeMillis) {
        return format("yyyy/MM/dd HH:mm", timeMillis);
    }

    /**
     * "05月20日 18:30"
     */
    public static String formatWeddingTime(long timeMillis) {
        return format("MM月dd日 HH:mm", timeMillis);
    }

    /**
     * Milliseconds left as "mm:ss", or "HH:mm:ss" from one hour up.
     */
    public static String formatCountdown(long millis) {
        // Negative time left clamps to 0 and partial seconds are dropped. 3725999 ms gives 3725 s:
        // 1 hour, 2 minutes, 5 seconds, shown as 01:02:05.
        long seconds = Math.max(millis, 0) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale.
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int getAge(String birthday) {
        return AgeUtils.getAge(birthday);
    }
}
