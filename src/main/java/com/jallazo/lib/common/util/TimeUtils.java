package com.jallazo.lib.common.util;

import com.jallazo.lib.common.utils.DateUtil;

import java.util.Calendar;

/**
 * Time-of-day and remaining-time helpers.
 */
public class TimeUtils {

    /**
     * Whether the current hour of day is in [startHour, endHour); a range such as 22..2 runs past
     * midnight.
     */
    public static boolean isInTimeRange(int startHour, int endHour) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (startHour <= endHour) {
            return hour >= startHour && hour < endHour;
        }
        return hour >= startHour || hour < endHour;
    }

    /**
     * The time left until endTimeMillis, as "mm:ss" or "HH:mm:ss".
     */
    public static String formatDuration(long endTimeMillis) {
        return DateUtil.formatCountdown(endTimeMillis - System.currentTimeMillis());
    }

    public static String formatTime(long timeMillis) {
        return DateUtil.formatTime(timeMillis);
    }
}
