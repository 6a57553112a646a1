package com.jallazo.business.app.manager;

import android.content.Context;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.R;

/**
 * The one setting for where the app's backend lives: the "app_host" system property when set,
 * else the app_host string resource (e.g. http://127.0.0.1:18080). resolveUrl sends each service
 * URL to that address, keeping its path and query.
 */
public class AppHostConfig {
    private static AppHostConfig instance;

    private String host;

    private AppHostConfig() {
    }

    public static synchronized AppHostConfig getInstance() {
        if (instance == null) {
            instance = new AppHostConfig();
        }
        return instance;
    }

    /**
     * Replaces the scheme and host of url with the configured address, e.g.
     * https://127.0.0.1:18080/login/x becomes http://127.0.0.1:18080/login/x. A URL without a
     * scheme, or any URL while no address is known, is returned unchanged.
     */
    public String resolveUrl(String url) {
        String base = getHost();
        if (url == null || TextUtils.isEmpty(base)) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        return pathStart < 0 ? base : base + url.substring(pathStart);
    }

    /**
     * The property is read on every call, so a host set after the first request still counts; the
     * resource value is read once.
     */
    private synchronized String getHost() {
        String configured = System.getProperty("app_host");
        if (TextUtils.isEmpty(configured)) {
            if (host == null) {
                Context context = AppContext.getContext();
                if (context == null) {
                    return null;
                }
                host = trimSlash(context.getString(R.string.app_host));
            }
            return host;
        }
        return trimSlash(configured);
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
