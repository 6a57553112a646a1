package com.jallazo.business.common.callback;

/**
 * Callback that receives one result of any type.
 */
public interface Callback<T> {
    void onCallback(T t);
}
