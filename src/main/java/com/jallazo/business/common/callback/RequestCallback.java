package com.jallazo.business.common.callback;

/**
 * Result of a list or count request; onSuccess comes with or without the next-page cursor.
 */
public interface RequestCallback<T> {
    default void onSuccess(T data) {
        CallbackDispatcher.success(this, RequestCallback.class, data, "");
    }

    default void onSuccess(T data, String nextPage) {
        CallbackDispatcher.success(this, RequestCallback.class, data, nextPage);
    }

    void onFail(int code, String msg);
}
