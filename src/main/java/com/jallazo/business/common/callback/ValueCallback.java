package com.jallazo.business.common.callback;

/**
 * Callback that receives a single value.
 * Implementations override one of the three methods; the others pass the value round to it.
 */
public interface ValueCallback<T> {
    default void onValue(T t) {
        onResult(t);
    }

    default void onResult(T t) {
        onSuccess(t);
    }

    default void onSuccess(T t) {
        onValue(t);
    }
}
