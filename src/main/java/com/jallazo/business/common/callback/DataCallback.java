package com.jallazo.business.common.callback;

/**
 * Callback for loaded data, with or without a message, or a failure code and message. Each name
 * forwards down one chain to the name the implementer writes: onCallback → onSuccess(data,
 * message) → onSuccess(data) → onValue, and onFailure → onFail → onError.
 */
public interface DataCallback<T> {
    default void onSuccess(T data) {
        onValue(data);
    }

    default void onSuccess(T data, String message) {
        onSuccess(data);
    }

    default void onValue(T data) {
    }

    @SuppressWarnings("unchecked")
    default void onCallback(Object data, String message) {
        onSuccess((T) data, message);
    }

    default void onFailure(int code, String message) {
        onFail(code, message);
    }

    default void onFail(int code, String message) {
        onError(code, message);
    }

    default void onError(int code, String message) {
    }
}
