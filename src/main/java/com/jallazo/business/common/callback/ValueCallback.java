package com.jallazo.business.common.callback;

/**
 * Callback that receives a single value.
 */
public interface ValueCallback<T> {
    void onValue(T t);
}
