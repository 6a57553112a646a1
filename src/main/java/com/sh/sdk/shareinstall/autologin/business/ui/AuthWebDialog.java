/*
 * Shows a dialog with a title bar above a WebView and loads the given URL into it, styled from the
 * shared theme config in LoginConfigHolder. The constructor stores the title and URL before
 * calling setupWindow, because setupWindow builds the layout that reads the title and then loads
 * the URL. setupWindow colors the system bars, builds the content through buildContentLayout and
 * buildClauseLayout (which assigns webView), keeps link navigation inside the WebView and starts
 * loading. dismiss destroys the WebView and clears the field, so this dialog cannot load a page
 * again. A back view in a custom title layout forwards clicks to the listener given to
 * setListener.
 */
package com.sh.sdk.shareinstall.autologin.business.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sh.sdk.shareinstall.autologin.login.LoginConfigHolder;
import com.sh.sdk.shareinstall.autologin.util.CommonUtil;
import com.sh.sdk.shareinstall.autologin.bean.AuthLoginThemeConfig;

public class AuthWebDialog extends Dialog {

  private OnBackListener listener;

  /**
   * The two fields must be assigned before setupWindow runs, since buildClauseLayout reads
   * webViewTitle and setupWindow ends by loading loginUrl.
   */
  public AuthWebDialog(Context context, int theme, String webViewTitle, String url) {
    super(context, theme);
    this.webViewTitle = webViewTitle;
    this.loginUrl = url;
    setupWindow();
  }


  /**
   * Stacks the title bar on top of the WebView in a vertical LinearLayout, with the WebView
   * filling the remaining height. It also assigns the webView field that setupWindow uses after
   * setContentView.
   */
  private ViewGroup buildContentLayout() {

    LinearLayout content=new LinearLayout(getContext());
    content.setOrientation(LinearLayout.VERTICAL);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    content.setLayoutParams(params);

    RelativeLayout titleLayout=buildClauseLayout();
    content.addView(titleLayout);

    webView = new WebView(getContext());
    webView.getSettings().setJavaScriptEnabled(true);
    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    content.addView(webView, layoutParams);
    return content;
  }

  private String webViewTitle;

  private String loginUrl;

  private WebView webView;

  protected void setupWindow() {
    // Android requires this before content is added, so it must come before setContentView below.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // With no window, the method returns here and no content or WebView is ever created.
    if (null == getWindow()) {
      return;
    }
    getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    AuthLoginThemeConfig authLoginThemeConfig= LoginConfigHolder.getInstance().getThemeConfig();

    // Bar colors are applied only on API 21 and up, and only when the theme gives a non-zero
    // status bar color; otherwise the window keeps its default bars.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&authLoginThemeConfig.getStatusBarColor()!=0) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      getWindow().setStatusBarColor(authLoginThemeConfig.getStatusBarColor());
      getWindow().setNavigationBarColor(authLoginThemeConfig.getNavigationBarColor());
    }
    // On API 23 and up, a light theme switches the status bar to dark icons, and any other theme
    // resets the flags to plain visible.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (authLoginThemeConfig.isLightColor()) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      } else {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
      }
    }

    // 设置内容区域
    setContentView(buildContentLayout());

    // Below API 17, these three JavaScript interfaces, which older WebView releases expose to page
    // scripts by default, are removed from this WebView.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
      webView.removeJavascriptInterface("searchBoxJavaBridge_");
      webView.removeJavascriptInterface("accessibility");
      webView.removeJavascriptInterface("accessibilityTraversal");
    }

    // 链接在当前WebView中打开
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }
    });

    // The client is set first, so redirects from the first page are already routed through it.
    webView.loadUrl(loginUrl);

  }

  /**
   * The WebView is detached from its parent before destroy is called. Clearing the field makes a
   * second dismiss skip this teardown. Exceptions are printed and not rethrown.
   */
  @Override
  public void dismiss() {
    super.dismiss();
    try {
      if (webView != null) {
        // 先从父布局移除，再销毁WebView
        ViewParent parent = webView.getParent();
        if (null != parent) {
          ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A BadTokenException, for example when the owning window is gone, is swallowed. The white decor
   * background is still set whether or not show succeeded.
   */
  @Override
  public void show() {
    try {
      super.show();
    } catch (WindowManager.BadTokenException e) {
    }
    Window window = getWindow();
    if (!CommonUtil.isNull(window)) {
      View decorView = window.getDecorView();
      if (!CommonUtil.isNull(decorView)) {
        decorView.setBackgroundColor(Color.WHITE);
      }
    }
  }

  /**
   * Builds the title bar in one of two ways. A layout id of -1 gives a 45dp bar colored with the
   * status bar color. Any other id inflates that layout and hooks its back view when the theme
   * gives a back view id. In both cases a centered title TextView is added on top, falling back to
   * a fixed default title when webViewTitle is null or empty.
   */
  public RelativeLayout buildClauseLayout(){
    AuthLoginThemeConfig config = LoginConfigHolder.getInstance().getThemeConfig();
    final int clauseLayoutResId = config.getClauseLayoutResId();
    String clauseTitle = TextUtils.isEmpty(this.webViewTitle) ? "服务条款" : this.webViewTitle;

    RelativeLayout dynamicRoot=new RelativeLayout(getContext());

    View clause;
    if(clauseLayoutResId!= -1){
      /*使用自定义的标题栏布局*/
      clause=this.getLayoutInflater().inflate(clauseLayoutResId,dynamicRoot,false);
      if(config.getNavBackId()!= -1){
        // The view found under the back id is cast to ImageView, so the custom layout must use an
        // ImageView for it.
        ImageView iv_back= (ImageView) clause.findViewById(config.getNavBackId());
        //返回按钮点击
        iv_back.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (listener != null){
              listener.onBackClick();
            }
          }
        });
      }
      dynamicRoot.addView(clause);
    }else {
      ViewGroup.LayoutParams params=dynamicRoot.getLayoutParams();
      // 新建的布局尚无LayoutParams
      if (params == null) {
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        dynamicRoot.setLayoutParams(params);
      }
      // The extra 0.5 rounds the value. At density 2.0, 45dp gives 45 * 2.0 + 0.5 = 90.5, which
      // truncates to 90 px.
      params.height= CommonUtil.dpToPx(getContext(),45);
      dynamicRoot.setBackgroundColor(config.getStatusBarColor());

    }
    TextView textView=new TextView(getContext());
    textView.setTextColor(config.getNavTextColor());
    textView.setTextSize(config.getNavTextSize());
    textView.setText(clauseTitle);
    // The title is centered within dynamicRoot, so in the custom case it sits over the inflated
    // layout.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);

    dynamicRoot.addView(textView,params);
    return dynamicRoot;
  }

  /**
   * The click handler reads listener when the click happens, so it can be set at any time after
   * construction.
   */
  public void setListener(OnBackListener listener){
    this.listener = listener;
  }

  public interface OnBackListener{//返回按钮监听

    void onBackClick();
  }

}
