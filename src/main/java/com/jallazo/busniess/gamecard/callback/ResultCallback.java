/*
 * Callback that receives a result code and the selected value.
 */
package com.jallazo.busniess.gamecard.callback;

/**
 * 选择结果回调接口
 */
public interface ResultCallback<T> {
    void onResult(int code, T t);
}
