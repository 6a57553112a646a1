/*
 * Formats a date a given number of days from now, and counts whole days between two date strings
 * that share one SimpleDateFormat pattern. Both methods swallow every exception, returning an
 * empty string or 0.
 */
package com.jallazo.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * A negative afterDays gives a past date. An invalid pattern makes SimpleDateFormat throw,
     * which yields an empty string.
     */
    public static String getDateAfterDays(String pattern, int afterDays) {
        String result = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, afterDays);
            SimpleDateFormat temp = new SimpleDateFormat(pattern);
            result = temp.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     *  数值以天为单位
     */
    public static long getDaysBetween(String sDate1, String sDate2, String pattern) {
        // The result is sDate2 minus sDate1, so an earlier second date gives a negative count. A
        // parse failure returns 0, the same as two equal dates.
        long days = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date date1 = sdf.parse(sDate2);
            Date date2 = sdf.parse(sDate1);
            long time = 24*60*60*1000;
            // Integer division truncates toward zero, so a gap of 47 hours gives 1 and a gap of
            // -47 hours gives -1.
            days = (date1.getTime() - date2.getTime()) / time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }
}
