package com.jallazo.business.common.callback;

//成功或失败回调
public interface ResultCallback<T> {

    /**
     * onError carries a code and a description. Callers use several names for each outcome; an
     * implementer writes any one of them and receives calls made under the others.
     */
    default void onSuccess(T t) {
        CallbackDispatcher.success(this, ResultCallback.class, t, "");
    }

    default void onError(int code, String desc) {
        CallbackDispatcher.failure(this, ResultCallback.class, code, desc);
    }

    default void onResult(T t) {
        CallbackDispatcher.success(this, ResultCallback.class, t, "");
    }

    default void onCallback(Object data) {
        CallbackDispatcher.success(this, ResultCallback.class, data, "");
    }

    default void onFailure(int code, String msg) {
        CallbackDispatcher.failure(this, ResultCallback.class, code, msg);
    }

    default void onFail(int code, String msg) {
        CallbackDispatcher.failure(this, ResultCallback.class, code, msg);
    }
}
