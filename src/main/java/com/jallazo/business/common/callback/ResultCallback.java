package com.jallazo.business.common.callback;

//成功或失败回调
public interface ResultCallback<T> {

    /**
     * onError carries a code and a description.
     */
    void onSuccess(T t);

    void onError(int code, String desc);
}
