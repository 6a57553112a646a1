package com.jallazo.business.common.callback;

/**
 * Callback that receives a single value.
 * Implementations override one of the three methods; each name forwards down the chain onValue →
 * onResult → onSuccess to the one written.
 */
public interface ValueCallback<T> {
    default void onValue(T t) {
        onResult(t);
    }

    default void onResult(T t) {
        onSuccess(t);
    }

    default void onSuccess(T t) {
    }
}
