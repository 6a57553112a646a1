package com.jallazo.business.common.callback;

/**
 * Callback for one result; an implementer writes onSuccess or onResult and receives both.
 */
public interface BooleanCallback<T> {
    default void onSuccess(T t) {
        CallbackDispatcher.success(this, BooleanCallback.class, t, "");
    }

    default void onResult(T t) {
        CallbackDispatcher.success(this, BooleanCallback.class, t, "");
    }
}
