package com.jallazo.busniess.nativeh5.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jallazo.business.app.manager.AppHostConfig;
import com.jallazo.busniess.nativeh5.dsbridge.JsBridge;
import com.jallazo.busniess.nativeh5.dsbridge.api.NativeJsApi;

/**
 * The app's web view: scripts and page storage on, and in an activity the page reaches the app
 * through NativeJsApi.
 */
public class CommonWebView extends WebView {
    private NativeJsApi jsApi;

    public CommonWebView(Context context) {
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (context instanceof Activity) {
            jsApi = new NativeJsApi((Activity) context);
            JsBridge.attach(this, jsApi);
        }
    }

    /** The page's NativeJsApi goes with it. */
    @Override
    public void destroy() {
        if (jsApi != null) {
            jsApi.release();
        }
        super.destroy();
    }

    /**
     * A web address goes to the host that the app_host setting names at load time, as each service
     * request does (AppHostConfig); other urls (javascript:, file:, data:) load as given.
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(URLUtil.isNetworkUrl(url) ? AppHostConfig.getInstance().resolveUrl(url) : url);
    }

    public void resumeWebView() {
        onResume();
        resumeTimers();
    }

    public void pauseWebView() {
        onPause();
    }
}
