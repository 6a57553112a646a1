package com.jallazo.business.common.callback;

/**
 * Result of a request with the server's code and message (code 200 on success).
 */
public interface CodedResultCallback<T> {
    void onResult(T result, int code, String msg);
}
