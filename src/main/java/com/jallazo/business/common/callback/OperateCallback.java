package com.jallazo.business.common.callback;

/**
 * Outcome of an operation: its result, and the error code when it failed.
 */
public interface OperateCallback {
    void onCallback(Object result, String errorCode);
}
