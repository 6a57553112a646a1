/*
 * Plugs the app into the ShareInstall SDK by registering two things under the key "2": a cache
 * that reads the share key and common params from UserSession, and an HTTP implementation backed
 * by HttpClient. init has to run before the SDK looks these up under that key.
 */
package com.jallazo.common.sdk;

import android.app.Application;
import android.content.Context;

import com.jallazo.business.app.manager.AppHostConfig;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.net.RequestBuilder;
import com.sh.sdk.shareinstall.support.cache.LocalCacheManager;
import com.sh.sdk.shareinstall.support.cache.api.IBaseCache;
import com.sh.sdk.shareinstall.support.net.NetManager;
import com.sh.sdk.shareinstall.support.net.api.ISupportHttp;
import com.sh.sdk.shareinstall.support.net.api.SupportHttpResultListener;

import java.util.Map;

/**
 * Hands the ShareInstall SDK what it takes from the app (type "2"): the app key and common request
 * params as its cache, and the app's HTTP client, which sends the SDK's service calls to the
 * configured backend host.
 */
public class SdkInit {

    public static void init(Application application) {
        LocalCacheManager.getInstance().registerCacheImpl("2", new IBaseCache() {
            @Override
            public String getAppKey(Context context) {
                return UserSession.getShareKey();
            }

            @Override
            public Map<String, String> getCommonParamsMap() {
                return UserSession.getCommonParams();
            }
        });
        NetManager.getInstance().setNetImpl("2", new ISupportHttp() {
            @Override
            public void post(String url, Map<String, String> params, final SupportHttpResultListener<String> listener, boolean withCommonParams) {
                // The SDK's url goes through AppHostConfig.resolveUrl before sending, and
                // withCommonParams passes straight to setNeedCommonParams, which decides whether
                // HttpClient adds the shared params.
                RequestBuilder request = new RequestBuilder()
                        .url(AppHostConfig.getInstance().resolveUrl(url))
                        .setParams(params)
                        .setNeedCommonParams(withCommonParams);
                HttpClient.send(request, new HttpCallback() {
                    @Override
                    public void onResponse(String body) {
                        // With no listener the response is dropped.
                        if (listener == null) {
                            return;
                        }
                        // A null body counts as a failed request and is reported as error code -1;
                        // any other body, even an error payload, goes to the SDK unparsed.
                        if (body == null) {
                            listener.onError(-1, "网络请求失败");
                        } else {
                            listener.onCallBackJsonData(body);
                        }
                    }
                });
            }
        });
    }
}
