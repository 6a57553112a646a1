/*
 * Builds the page from the launching intent's extras and relays WeChat share results to whichever
 * listener was last set. The inflated CommonWebView goes when the activity is destroyed, which
 * also releases its NativeJsApi.
 */
package com.jallazo.busniess.nativeh5.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.busniess.nativeh5.view.widget.BaseWebViewClient;
import com.jallazo.busniess.nativeh5.view.widget.CommonWebView;
import com.jallazo.common.view.widget.TitleBar;

/**
 * Full-screen web page. Extras: url; title_bar_bg, the bar colour ("#RRGGBB"); title_bar_back,
 * whether the bar shows a back button. The page's title is the bar's title, and back goes back in
 * the page's history first.
 */
public class CommonH5Activity extends BaseActivity {

    public interface ShareResultListener {
        void onShareResult(BaseResp baseResp);
    }

    private TitleBar titleBar;
    private CommonWebView webView;
    private ShareResultListener shareResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_h5);
        titleBar = findViewById(R.id.h5_title_bar);
        webView = findViewById(R.id.h5_web_view);

        // A colour Color.parseColor cannot read (for example "#12") throws
        // IllegalArgumentException; catching it leaves the bar in its layout colour instead of
        // crashing the page.
        String barColor = getIntent().getStringExtra("title_bar_bg");
        if (!TextUtils.isEmpty(barColor)) {
            try {
                titleBar.setBackgroundColor(Color.parseColor(barColor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The extra defaults to true, so a caller that leaves it out gets a back button.
        titleBar.setLeftBtnVisible(getIntent().getBooleanExtra("title_bar_back", true));

        // BaseWebViewClient keeps http(s) links in this same view, so its history grows and
        // onBackPressed can step back through it.
        webView.setWebViewClient(new BaseWebViewClient(this, webView));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Runs each time the loaded page reports a title, so the bar follows navigation
                // inside the view.
                titleBar.setTitelText(title);
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no url the view stays blank; a web address is sent through CommonWebView.loadUrl,
        // which swaps in the configured host.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void setShareResultListener(ShareResultListener listener) {
        // Only one listener is held: a new one replaces the old, and null stops forwarding.
        shareResultListener = listener;
    }

    /** WeChat's answer to a share the page asked for. */
    public void onShareResult(BaseResp baseResp) {
        // With no listener set, the share result is dropped.
        if (shareResultListener != null) {
            shareResultListener.onShareResult(baseResp);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
