package com.sh.sdk.shareinstall.support.cache.api;

import android.content.Context;

import java.util.Map;

/**
 * What the host app tells the SDK: its app key and the params its requests carry.
 */
public interface IBaseCache {
    String getAppKey(Context context);

    Map<String, String> getCommonParamsMap();
}
