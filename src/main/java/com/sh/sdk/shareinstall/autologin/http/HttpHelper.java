/*
 * Sends POST requests through the ISupportHttp implementation held by AutoLoginSdk. When none is
 * set, it reports error -1001 to the listener instead of sending anything.
 */
package com.sh.sdk.shareinstall.autologin.http;

import com.sh.sdk.shareinstall.autologin.login.AutoLoginSdk;
import com.sh.sdk.shareinstall.support.net.api.ISupportHttp;
import com.sh.sdk.shareinstall.support.net.api.SupportHttpResultListener;

import java.util.Map;

public class HttpHelper {
    /**
     * withCommonParams is passed to the implementation unchanged, and the result reaches the
     * listener only through that implementation.
     */
    public static void post(String url, Map<String, String> params, SupportHttpResultListener<String> listener, boolean withCommonParams){
        ISupportHttp impl = AutoLoginSdk.getInstance().getSupportHttp();
        if(null == impl){
            reportNoHttpImpl(listener);
            return;
        }
        impl.post(url, params, listener, withCommonParams);
    }

    /**
     * With a null listener, the missing implementation goes unreported.
     */
    private static void reportNoHttpImpl(SupportHttpResultListener<String> listener) {
        if(null == listener){
            return;
        }
        listener.onError(-1001,"未设置Ihttp实现类");
    }

}
