package com.jallazo.business.common.callback;

/**
 * Result of a list or count request; onSuccess comes with or without the next-page cursor, and
 * the call with the cursor reaches an implementer that writes only the one without.
 */
public interface RequestCallback<T> {
    default void onSuccess(T data) {
    }

    default void onSuccess(T data, String nextPage) {
        onSuccess(data);
    }

    void onFail(int code, String msg);
}
