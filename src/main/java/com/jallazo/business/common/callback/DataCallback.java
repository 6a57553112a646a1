package com.jallazo.business.common.callback;

/**
 * Callback for loaded data, with or without a message, or a failure code and message. An
 * implementer writes any one success and one failure method and receives calls under the others.
 */
public interface DataCallback<T> {
    default void onSuccess(T data) {
        CallbackDispatcher.success(this, DataCallback.class, data, "");
    }

    default void onSuccess(T data, String message) {
        CallbackDispatcher.success(this, DataCallback.class, data, message);
    }

    default void onValue(T data) {
        CallbackDispatcher.success(this, DataCallback.class, data, "");
    }

    default void onCallback(Object data, String message) {
        CallbackDispatcher.success(this, DataCallback.class, data, message);
    }

    default void onFailure(int code, String message) {
        CallbackDispatcher.failure(this, DataCallback.class, code, message);
    }

    default void onError(int code, String message) {
        CallbackDispatcher.failure(this, DataCallback.class, code, message);
    }

    default void onFail(int code, String message) {
        CallbackDispatcher.failure(this, DataCallback.class, code, message);
    }
}
