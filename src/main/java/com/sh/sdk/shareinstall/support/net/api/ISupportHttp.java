package com.sh.sdk.shareinstall.support.net.api;

import java.util.Map;

/**
 * HTTP used by the SDK: a form post whose answer body reaches the listener.
 */
public interface ISupportHttp {
    void post(String url, Map<String, String> params, SupportHttpResultListener<String> listener, boolean withCommonParams);
}
