package com.jallazo.business.common.callback;

/**
 * Callback for one result; an implementer writes onSuccess or onResult, and onSuccess forwards to
 * onResult.
 */
public interface BooleanCallback<T> {
    default void onSuccess(T t) {
        onResult(t);
    }

    default void onResult(T t) {
    }
}
