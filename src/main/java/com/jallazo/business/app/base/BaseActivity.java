package com.jallazo.business.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's pages: keeps the page in ActivityStack, sends a signed-out user to the login
 * page, styles the status bar, routes permission and activity results, and offers swipe-back.
 * Subclasses turn features off by overriding the boolean hooks below to return false.
 */
public class BaseActivity extends SwipeBackBySystemActivity {

    private static final String LOGIN_PAGE = "com.jallazo.busniess.login.view.activity.LoginActivity";
    /**
     * Pages of the login flow are shown to signed-out users, so they are never redirected.
     */
    private static final String LOGIN_PACKAGE = "com.jallazo.busniess.login.";

    protected Activity activity = this;
    protected Activity mActivity = this;
    protected Context context = this;
    protected Context mContext = this;

    private PermissionCallback permissionCallback;
    private final List<ActivityResultListener> resultListeners = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().add(this);
        if (shouldCheckLogin() && needsLogin() && !getClass().getName().startsWith(LOGIN_PACKAGE)
                && !UserSession.isLoggedIn()) {
            openLoginPage();
        }
    }

    /**
     * Opens the login page as after a logout (it closes the other pages) and closes this one.
     */
    private void openLoginPage() {
        Intent intent = new Intent();
        intent.setClassName(this, LOGIN_PAGE);
        intent.putExtra("login_from_out_login", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        resultListeners.clear();
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (isStatusBarEnabled()) {
            // The default style draws content under the status bar; padding keeps it below.
            ViewGroup content = findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(isFitsSystemWindows() && shouldFitSystemWindows()
                        && needsStatusBarPadding());
            }
        }
    }

    // ================== 登录检查 ==================

    /**
     * Return false for a page that may be shown without a signed-in user.
     */
    protected boolean shouldCheckLogin() {
        return true;
    }

    protected boolean needsLogin() {
        return true;
    }

    // ================== 状态栏 ==================

    /**
     * True when the page's content reaches the top edge of the screen.
     */
    public boolean isFullScreen() {
        return true;
    }

    /**
     * The default status bar style applies unless one of these hooks returns false; such pages
     * style the status bar themselves.
     */
    @Override
    protected boolean isStatusBarEnabled() {
        return isDefaultStyleEnabled() && useDefaultStatusBar() && enableDefaultStatusBar() && isImmersiveStatusBar()
                && isTitleBarEnabled() && showTitleBar() && isTitleBarHidden();
    }

    protected boolean isDefaultStyleEnabled() {
        return true;
    }

    protected boolean useDefaultStatusBar() {
        return true;
    }

    protected boolean enableDefaultStatusBar() {
        return true;
    }

    protected boolean isImmersiveStatusBar() {
        return true;
    }

    protected boolean isTitleBarEnabled() {
        return true;
    }

    protected boolean showTitleBar() {
        return true;
    }

    /**
     * Returning false, like the other hooks, leaves the status bar to the page.
     */
    protected boolean isTitleBarHidden() {
        return true;
    }

    /**
     * Dark status bar icons on the app background; when a hook below returns false the bar turns
     * transparent with light icons, for pages with a dark top.
     */
    @Override
    protected void applyStatusBarStyle() {
        if (isStatusBarDarkFont() && isStatusBarDark() && isDarkStatusBar()) {
            super.applyStatusBarStyle();
        } else {
            setStatusBarStyle(false);
        }
    }

    protected boolean isStatusBarDarkFont() {
        return true;
    }

    protected boolean isStatusBarDark() {
        return true;
    }

    protected boolean isDarkStatusBar() {
        return true;
    }

    /**
     * With the default style the content is padded below the status bar unless a hook returns
     * false.
     */
    protected boolean isFitsSystemWindows() {
        return true;
    }

    protected boolean shouldFitSystemWindows() {
        return true;
    }

    protected boolean needsStatusBarPadding() {
        return true;
    }

    /**
     * Transparent status bar over the content, with dark icons when darkIcons is true.
     */
    protected void setStatusBarStyle(boolean darkIcons) {
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initStatusBar(boolean darkIcons) {
        setStatusBarStyle(darkIcons);
    }

    protected void setImmersiveMode(boolean darkIcons) {
        setStatusBarStyle(darkIcons);
    }

    protected void setImmersiveStatusBar(boolean darkIcons) {
        setStatusBarStyle(darkIcons);
    }

    protected void setLightStatusBar(boolean darkIcons) {
        setStatusBarStyle(darkIcons);
    }

    protected void setStatusBarDark(boolean darkIcons) {
        setStatusBarStyle(darkIcons);
    }

    protected void setStatusBarLightMode(boolean darkIcons) {
        setStatusBarStyle(darkIcons);
    }

    // ================== 侧滑返回 ==================

    /**
     * Swipe-back wraps the content unless one of the hooks returns false.
     */
    @Override
    protected boolean useSlidingPane() {
        return isSwipeBackEnabled() && enableSwipeBack() && needSwipeBack() && canSlideBack()
                && enableSlideBack() && allowsSwipeBack() && isSwipeBackDisabled();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    protected boolean enableSwipeBack() {
        return true;
    }

    protected boolean needSwipeBack() {
        return true;
    }

    protected boolean canSlideBack() {
        return true;
    }

    protected boolean enableSlideBack() {
        return true;
    }

    protected boolean allowsSwipeBack() {
        return true;
    }

    /**
     * Returning false, like the other hooks, turns swipe-back off.
     */
    protected boolean isSwipeBackDisabled() {
        return true;
    }

    // ================== 其他页面开关 ==================

    /**
     * Hooks a page overrides to return false when it does not want the room's floating window.
     */
    protected boolean enableFloatingWindow() {
        return true;
    }

    protected boolean allowsFloatWindow() {
        return true;
    }

    protected boolean isFloatWindowEnabled() {
        return true;
    }

    protected boolean isFloatViewEnabled() {
        return true;
    }

    protected boolean allowsBackgroundPlay() {
        return true;
    }

    protected boolean enableBaseFeature() {
        return true;
    }

    protected boolean enableDefaultOption() {
        return true;
    }

    protected boolean enableExtraOption() {
        return true;
    }

    // ================== 页面状态 ==================

    /**
     * True once the page is finishing or destroyed, when it must no longer show anything.
     */
    public boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }

    public boolean isActivityDestroyed() {
        return isFinishingOrDestroyed();
    }

    public boolean isActivityFinished() {
        return isFinishingOrDestroyed();
    }

    public boolean isActivityFinishing() {
        return isFinishingOrDestroyed();
    }

    public boolean isDestroyedOrFinishing() {
        return isFinishingOrDestroyed();
    }

    public boolean isFinishedOrDestroyed() {
        return isFinishingOrDestroyed();
    }

    public boolean isPageDestroyed() {
        return isFinishingOrDestroyed();
    }

    public boolean isPageFinished() {
        return isFinishingOrDestroyed();
    }

    public boolean isPageFinishing() {
        return isFinishingOrDestroyed();
    }

    public boolean isStopping() {
        return isFinishingOrDestroyed();
    }

    // ================== 权限与结果回调 ==================

    /**
     * Set by PermissionManager before it asks, and handed back with the result.
     */
    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionCallback != null) {
            PermissionManager.getInstance().onRequestPermissionsResult(this, grantResults, permissionCallback);
        }
    }

    /**
     * Every added listener hears each later activity result of this page, until it is destroyed.
     */
    public void addActivityResultListener(ActivityResultListener listener) {
        if (listener != null) {
            resultListeners.add(listener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityResultListener listener : new ArrayList<>(resultListeners)) {
            listener.handleResult(requestCode, resultCode, data);
        }
    }
}
