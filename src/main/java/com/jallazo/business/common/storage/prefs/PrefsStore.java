/*
 * Base for preference stores: a subclass names the file, and the helpers read and write strings
 * and booleans in it. The file is opened on first use with the application context and then
 * cached.
 */
package com.jallazo.business.common.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallazo.business.AppContext;

public abstract class PrefsStore {
    private SharedPreferences prefs;

    protected abstract String getPrefsName();

    /**
     * commit writes synchronously and returns whether it succeeded; putStringAsync uses apply and
     * returns no result.
     */
    public boolean commitString(String key, String value) {
        return getPrefs().edit().putString(key, value).commit();
    }

    public void putStringAsync(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }


    public String getString2(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }


    /**
     * value is unboxed, so it must not be null.
     */
    public boolean commitBoolean(String key, Boolean value) {
        return getPrefs().edit().putBoolean(key, value).commit();
    }


    /**
     * defaultValue is unboxed, so it must not be null.
     */
    public boolean getBoolean2(String key, Boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = AppContext.getContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
