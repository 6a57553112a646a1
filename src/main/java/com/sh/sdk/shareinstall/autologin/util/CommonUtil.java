/*
 * Static helpers for parsing numbers, checking blank strings, converting minutes to milliseconds
 * and dp to pixels, and finding or applying drawables by resource name. The parsing and drawable
 * helpers return a fallback such as 0 or a given default instead of throwing on bad input.
 */
package com.sh.sdk.shareinstall.autologin.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class CommonUtil {

    public static boolean isEmptyArray(int[] arrInt){
        return null == arrInt || arrInt.length <= 0;
    }

    /**
     * Non-numeric input gives 0, for example "12a" becomes 0.
     */
    public static int toInt(String intStr){
        return parseIntOr(intStr,0);
    }

    /**
     * True for null, empty, whitespace-only or the word null in any case, so " NULL " is true.
     */
    public static boolean isBlankOrNull(String string){
        return TextUtils.isEmpty(string) || TextUtils.isEmpty(string.trim()) || string.trim().toLowerCase().equals("null");
    }

    /**
     * Integer.parseInt does not trim, so " 5" gives the default, as do null and values outside the
     * int range.
     */
    public static int parseIntOr(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * "2" gives 2 * 60 * 1000 = 120000 ms. An empty or non-numeric value gives 0.
     */
    public static long minutesToMillis(String min){
        if (TextUtils.isEmpty(min)){
            return 0;
        }

        return CommonUtil.toInt(min) * 60 * 1000L;
    }

    public static int dpToPx(Context context,int dp){
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5);
    }


    /**
     * Returns 0, which is never a valid resource id, when the context is null, the name is blank,
     * no drawable has that name, or the lookup throws.
     */
    public static int getDrawableId(Context context,String drawableName){
        if(isNull(context) || isBlankOrNull(drawableName)){
            return 0;
        }

        int drawableId = 0;
        try {
            drawableId = context.getResources().getIdentifier(drawableName,"drawable",context.getPackageName());
        }catch (Exception e){
            e.printStackTrace();
        }
        return drawableId;
    }



    /**
     * When no drawable matches the name, the view's background is left unchanged.
     */
    public static void setBackgroundByName(Context context,View view,String drawableName){
        if(isNull(context) || isNull(view) || isBlankOrNull(drawableName)){
            return;
        }

        try {
            int id = getDrawableId(context,drawableName);
            if(id != 0){
                view.setBackgroundResource(id);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static boolean isNull(Object o){
        return o == null;
    }

}
