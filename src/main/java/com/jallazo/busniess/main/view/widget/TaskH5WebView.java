/*
 * Panel that shows a fixed web page in a CommonWebView under a full-size loading and error view.
 * The first load waits until the main thread is idle. loadPage checks the network and either shows
 * loading and requests the URL or enters an error state. That state is remembered, so resume or
 * the error view's retry can load again. If the web render process dies, the client rebuilds the
 * web view and loading view through destroyWebView and setupWebView, a limited number of times per
 * panel.
 */
package com.jallazo.busniess.main.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.busniess.nativeh5.view.widget.CommonLoadingView;
import com.jallazo.busniess.nativeh5.view.widget.CommonWebView;
import com.jallazo.busniess.polling.switches.PollingSwitches;
import com.jallazo.lib.common.utils.NetworkUtil;

public class TaskH5WebView extends RelativeLayout {
    private Activity activity;
    private CommonWebView webView;
    private CommonLoadingView loadingView;
    //加载失败时标识为true，当再有显示需要时刷新
    private boolean loadFailed;

    public TaskH5WebView(Context context) {
        super(context);
        init(context);
    }

    public TaskH5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TaskH5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity; any other context makes this cast throw.
        activity = (Activity) context;
        setupWebView();
    }

    private void setupWebView() {
        webView = new CommonWebView(activity);
        // With this preference on, the web view renders in software instead of a hardware layer.
        if (PreferenceHelper.get("polling_dialog_h5_hardware_switch_on_off", false)) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebViewClient(new CrashSafeWebViewClient(activity, webView));
        webView.setWebChromeClient(new ProgressWebChromeClient(activity));
        loadingView = new CommonLoadingView(activity);
        loadingView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView.setVisibility(View.GONE);
        loadingView.setOnErrorClickListener(new CommonLoadingView.OnErrorClickListener() {
            @Override
            public void onErrorClick() {
                loadPage();
            }
        });

        // Adding the loading view second puts it above the web view.
        addView(webView);
        addView(loadingView);

        //界面及控件创建完毕再加载网页
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadPage();
                // Returning false removes the handler after its single run, so the page is loaded
                // once per setup.
                return false;
            }
        });
    }

    private void showErrorState() {
        loadFailed = true;
        // A blank page replaces whatever failed to load, and loadFailed lets resume retry.
        webView.loadData("<html><head><body></body></head></html>", "text/html", "utf-8");
        loadingView.showError();
    }

    private void loadPage() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            loadFailed = false;
            loadingView.showLoading();
            webView.loadUrl(UrlConfig.familyPageUrl);
        } else {
            showErrorState();
        }
    }

    public void resume() {
        // The reload happens before the web view resumes, and only if the last attempt failed and
        // the network is available.
        reloadIfFailed();
        webView.resumeWebView();
    }

    public void pause() {
        webView.pauseWebView();
    }

    public void destroyWebView() {
        try {
            // Removing both children from this layout first lets setupWebView add fresh ones;
            // exceptions during teardown are only printed.
            this.removeAllViews();
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadIfFailed() {
        if (loadFailed && NetworkUtil.isNetworkAvailable(activity)) {
            loadPage();
        }
    }

    /**
     * Counts render-process crashes handled by rebuilding. At 2 or more, a crash is left to the
     * base client without another rebuild.
     */
    private int renderCrashCount;

    private class CrashSafeWebViewClient extends com.jallazo.busniess.nativeh5.view.widget.BaseWebViewClient {

        CrashSafeWebViewClient(Activity activity, WebView webView) {
            super(activity, webView);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showErrorState();
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (PollingSwitches.isH5ErrEnabled()) {
                // With the count at 0 or 1 a rebuild is tried, so each panel rebuilds at most
                // twice; the count is never reset here.
                if (TaskH5WebView.this.renderCrashCount >= 2) {
                    return super.onRenderProcessGone(view, detail);
                }
                if (ActivityUtils.isActivityGone(TaskH5WebView.this.activity)) {
                    return super.onRenderProcessGone(view, detail);
                }
                // Counted before the identity check, so a crash of some other web view also uses
                // up one attempt.
                TaskH5WebView.this.renderCrashCount++;

                if (view == TaskH5WebView.this.webView) {
                    // The old view is torn down and a new one is created and loaded on the next
                    // idle; returning true tells the system the crash was handled.
                    destroyWebView();
                    setupWebView();
                    return true;
                }
            }
            return super.onRenderProcessGone(view, detail);
        }
    }

    private class ProgressWebChromeClient extends com.jallazo.busniess.nativeh5.view.widget.BaseWebChromeClient {

        public ProgressWebChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only completion hides the overlay; lower values leave it as it is.
            if (newProgress >= 100) {
                TaskH5WebView.this.loadingView.hideLoading();
            }
        }
    }
}
