package com.sh.sdk.shareinstall.support.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache implementations registered by type key.
 */
public class LocalCacheManager {
    private static final LocalCacheManager instance = new LocalCacheManager();

    private final ConcurrentHashMap<String, Object> caches = new ConcurrentHashMap<>();

    public static LocalCacheManager getInstance() {
        return instance;
    }

    public void registerCacheImpl(String type, Object impl) {
        caches.put(type, impl);
    }

    /**
     * Null when nothing is registered for the type.
     */
    public Object getCacheImpl(String type) {
        return caches.get(type);
    }
}
