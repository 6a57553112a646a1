package com.jallazo.lib.common.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Age from a birthday, and calendar-day checks.
 */
public class AgeUtils {

    /**
     * Full years from a "yyyy-MM-dd" birthday to today; 0 when the text does not parse.
     */
    public static int getAge(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return 0;
        }
        try {
            Date birth = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday.trim());
            Calendar born = Calendar.getInstance();
            born.setTime(birth);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            int monthDiff = now.get(Calendar.MONTH) - born.get(Calendar.MONTH);
            if (monthDiff < 0 || (monthDiff == 0 && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isSameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when the recommendation dialog was already shown today, at lastShownTime (ms), so the
     * recommendation opens directly instead.
     */
    public static boolean shouldShowSister(long lastShownTime) {
        return lastShownTime > 0 && isSameDay(new Date(), new Date(lastShownTime));
    }
}
