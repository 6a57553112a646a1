package com.sh.sdk.shareinstall.support.net.api;

/**
 * Answer of an SDK request: the body, or an error code and message.
 */
public interface SupportHttpResultListener<T> {
    void onCallBackJsonData(T data);

    void onError(int code, String message);
}
