package com.jallazo.business.common.storage.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallazo.business.AppContext;

/**
 * Values that web pages keep between visits, in a store of their own so that page keys cannot
 * overwrite the app's settings.
 */
public class CacheManager {
    private static CacheManager instance;

    private final SharedPreferences store;

    private CacheManager() {
        store = AppContext.getContext().getSharedPreferences("h5_cache", Context.MODE_PRIVATE);
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public void put(String key, String value) {
        store.edit().putString(key, value).apply();
    }

    public String get(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }
}
