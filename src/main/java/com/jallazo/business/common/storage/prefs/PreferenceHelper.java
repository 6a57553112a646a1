/*
 * Reads and writes typed values in one private preferences file named after the package. Every
 * call looks the file up again through AppContext, so the context must be set before first use.
 * Each put opens its own editor and commits with apply. The get, put and putValue overloads only
 * forward to the typed methods.
 */
package com.jallazo.business.common.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallazo.business.AppContext;

/**
 * Key-value settings in the app's default preferences file. Writes are applied in the
 * background; a read right after still sees the new value.
 */
public class PreferenceHelper {

    /**
     * Called on each read and write; the system keeps one instance per file name, so repeated
     * lookups return the same preferences.
     */
    private static SharedPreferences getPrefs() {
        Context context = AppContext.getContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // One editor per call: writing several keys this way makes one apply per key rather than
        // one batch.
        getPrefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    /**
     * getInt throws ClassCastException if the key holds another type, for example a value stored
     * by put(key, long).
     */
    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static String get(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static boolean get(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    /**
     * An int argument widens to long and picks this overload: put("k", 5) stores a long, so read
     * it back with getLong, not getInt.
     */
    public static void put(String key, long value) {
        putLong(key, value);
    }

    public static void putValue(String key, String value) {
        putString(key, value);
    }

    public static void putValue(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void putValue(String key, long value) {
        putLong(key, value);
    }
}
