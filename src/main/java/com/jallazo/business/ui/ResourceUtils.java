/*
 * Wraps Android resource lookups through the application context from AppContext. It also parses
 * color strings that may lack a leading '#', builds an ARGB string from a color and an alpha
 * prefix, and wraps bitmaps as nine-patch or plain drawables. The numbered names are aliases of
 * the plain lookups.
 */
package com.jallazo.business.ui;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;

import com.jallazo.business.AppContext;

public class ResourceUtils {

    public static String getString(int id) {
        return AppContext.getContext().getResources().getString(id);
    }

    public static String getString(@StringRes int resId, Object... formatArgs) {
        return getFormattedString(resId, formatArgs);
    }

    public static String getFormattedString(@StringRes int resId, Object... formatArgs) {
        return AppContext.getContext().getString(resId, formatArgs);
    }

    public static Drawable getDrawable(int id) {
        return AppContext.getContext().getResources().getDrawable(id);
    }

    public static String[] getStringArray(int id) {
        return AppContext.getContext().getResources().getStringArray(id);
    }


    /**
     * Entries that are not resource references come back as -1. The TypedArray is recycled after
     * copying, so it must not be used later.
     */
    public static int[] getResourceIds(@ArrayRes int arrayId) {
        TypedArray mdrawables = AppContext.getContext().getResources().obtainTypedArray(arrayId);
        int len = mdrawables.length();
        int[] resIds = new int[len];
        for (int i = 0; i < len; i++) {
            resIds[i] = mdrawables.getResourceId(i, -1);
        }
        mdrawables.recycle();
        return resIds;
    }

    /**
     * Returns null for a null bitmap, a bitmap with no nine-patch chunk, or any exception. A chunk
     * that fails NinePatch.isNinePatchChunk yields a plain BitmapDrawable instead.
     */
    public static Drawable toNinePatchDrawable(Resources resources, Bitmap bmp) {
        Drawable result = null;
        try {
            if (bmp != null && bmp.getNinePatchChunk() != null) {
                byte[] chunk = bmp.getNinePatchChunk();
                if (NinePatch.isNinePatchChunk(chunk)) {
                    result = new NinePatchDrawable(resources, bmp, chunk, new Rect(), null);
                } else {
                    result = new BitmapDrawable(resources, bmp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getColor(int id) {
        return AppContext.getContext().getResources().getColor(id);
    }

    /**
     * 解析颜色
     */
    public static int parseColor(String color) {
        // Input without '#' gets one added, so "FF5A5A" is parsed as "#FF5A5A". Empty or
        // unparseable input gives Color.WHITE.
        try {
            if (!TextUtils.isEmpty(color)) {
                if (color.startsWith("#")) {
                    return Color.parseColor(color.trim());
                }
                return Color.parseColor("#" + color.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.WHITE;
    }

    /**
     * 解析颜色
     */
    public static int parseColorOrDefault(String color, String defaultColor) {
        try {
            if (!TextUtils.isEmpty(color)) {
                if (color.startsWith("#")) {
                    return Color.parseColor(color.trim());
                }
                return Color.parseColor("#" + color.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The default is parsed outside the try, so an unparseable defaultColor throws to the
        // caller.
        return Color.parseColor(defaultColor);
    }

    /**
     * The numbered methods only call their plain counterparts.
     */
    public static String getString3(int id) {
        return getString(id);
    }

    public static int getColor2(int id) {
        return getColor(id);
    }

    public static String[] getStringArray2(int id) {
        return getStringArray(id);
    }

    /**
     * A drawable resource as an android.resource:// address for the image loader.
     */
    public static String get(int id) {
        return ResourceUriUtils.getResourceUri(id);
    }

    public static int getDimen(int id) {
        return getDimensionPixelSize(id);
    }

    /**
     * Whole pixels from the dimension. getDimension below keeps the unrounded float.
     */
    public static int getDimensionPixelSize(int id) {
        return AppContext.getContext().getResources().getDimensionPixelSize(id);
    }

    public static float getDimension(int id) {
        return AppContext.getContext().getResources().getDimension(id);
    }

    /**
     * The same color with the given alpha hex digits in front, for example "#FF5A5A" with "1A"
     * gives "#1AFF5A5A". An empty or malformed color gives "".
     */
    public static String toBackgroundColor(String color, String alpha) {
        if (TextUtils.isEmpty(color)) {
            return "";
        }
        String rgb = color.trim();
        if (rgb.startsWith("#")) {
            rgb = rgb.substring(1);
        }
        // Eight digits are read as ARGB, and the existing alpha is dropped. For example,
        // "#80FF5A5A" becomes "FF5A5A" before the new alpha is added.
        if (rgb.length() == 8) {
            rgb = rgb.substring(2);
        }
        if (rgb.length() != 6) {
            return "";
        }
        // A null alpha gives a plain "#RRGGBB". Alpha is trimmed but not checked for being two hex
        // digits.
        return "#" + (alpha == null ? "" : alpha.trim()) + rgb;
    }
}
