package com.jallazo.business.common.callback;

//成功或失败回调
public interface ResultCallback<T> {

    /**
     * onError carries a code and a description. Callers use several names for each outcome; each
     * forwards down one chain to the name the implementer writes: onResult → onSuccess, and
     * onFailure → onFail → onError.
     */
    default void onSuccess(T t) {
    }

    default void onError(int code, String desc) {
    }

    default void onResult(T t) {
        onSuccess(t);
    }

    default void onFailure(int code, String msg) {
        onFail(code, msg);
    }

    default void onFail(int code, String msg) {
        onError(code, msg);
    }
}
