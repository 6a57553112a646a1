/*
 * Reads the app key and common request parameters from the cache object registered with
 * LocalCacheManager under "2". Each getter falls back to an empty value when that object is
 * missing or is not an IBaseCache.
 */
package com.sh.sdk.shareinstall.autologin.cacheaccess;

import android.content.Context;

import com.sh.sdk.shareinstall.autologin.util.CommonUtil;
import com.sh.sdk.shareinstall.support.cache.LocalCacheManager;
import com.sh.sdk.shareinstall.support.cache.api.IBaseCache;

import java.util.HashMap;
import java.util.Map;

public class CacheHelper {

    /**
     * Returns an empty string unless the cache exists and its common params map is non-null; only
     * then is the app key read.
     */
    public static String getAppKey(Context context) {
        IBaseCache iBaseCache = CacheHelper.getCache();
        if(null != iBaseCache && null != iBaseCache.getCommonParamsMap()){
            return iBaseCache.getAppKey(context);
        }
        return "";
    }

    /**
     * Returns an empty string whatever context is passed.
     */
    public static String getDefaultKey(Context context) {
        return "";
    }

    public static Map<String, String> getCommonParams(){
        IBaseCache iBaseCache = CacheHelper.getCache();
        if(null != iBaseCache && null != iBaseCache.getCommonParamsMap()){
            return iBaseCache.getCommonParamsMap();
        }
        // A fresh empty map is returned on each fallback call, so callers never share this
        // instance.
        return new HashMap<>();
    }

    /**
     * Returns null when nothing is registered under that key or the registered object is not an
     * IBaseCache.
     */
    private static IBaseCache getCache(){
        Object obj = LocalCacheManager.getInstance().getCacheImpl("2");
        if(CommonUtil.isNull(obj)){
            return null;
        }
        if(!(obj instanceof IBaseCache)){
            return null;
        }
        return (IBaseCache) obj;
    }
}
