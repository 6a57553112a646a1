// Stand-in for the unserved SVGAPlayer library: memory cache of parsed animations.
package com.zalronix.cache;

import android.util.LruCache;

import com.zalronix.SvgaVideoEntity;

public class SvgaCacheManager {

    /**
     * Separates the url from the business key in a cache key.
     */
    public static final String KEY_SEPARATOR = "#";

    private static final SvgaCacheManager INSTANCE = new SvgaCacheManager();

    private final LruCache<String, SvgaVideoEntity> cache = new LruCache<>(20);

    public static SvgaCacheManager getInstance() {
        return INSTANCE;
    }

    public SvgaVideoEntity get(String key) {
        return cache.get(key);
    }

    public void put(String key, SvgaVideoEntity entity) {
        cache.put(key, entity);
    }

    /**
     * Drops the entry stored under the key and every entry cached for it as a business key.
     */
    public void remove(String key) {
        for (String cached : cache.snapshot().keySet()) {
            if (cached.equals(key) || cached.endsWith(KEY_SEPARATOR + key)) {
                cache.remove(cached);
            }
        }
    }
}
