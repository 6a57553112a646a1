/*
 * Reports an IM call's outcome: an error with module and code, or a result object.
 */
package com.jallazo.busniess.im.layout.base;

/**
 * IM 回调接口
 */
public interface ResultCallback {

    void onError(String module, int errCode, String errMsg);

    void onResult(Object data);
}
