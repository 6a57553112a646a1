package com.sh.sdk.shareinstall.autologin.bean;

import android.graphics.Color;

/**
 * Look of the carrier auth pages. The defaults: system bar colours untouched (0), dark text,
 * the built-in title bar (-1) without a back button (-1), and no login button listener.
 */
public class AuthLoginThemeConfig {
    private int statusBarColor;
    private int navigationBarColor;
    private boolean lightColor;
    private int clauseLayoutResId = -1;
    private int navBackId = -1;
    private int navTextColor = Color.BLACK;
    private int navTextSize = 17;
    private LoginBtnListener loginBtnListener;

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getNavigationBarColor() {
        return navigationBarColor;
    }

    public boolean isLightColor() {
        return lightColor;
    }

    public int getClauseLayoutResId() {
        return clauseLayoutResId;
    }

    public int getNavBackId() {
        return navBackId;
    }

    public int getNavTextColor() {
        return navTextColor;
    }

    public int getNavTextSize() {
        return navTextSize;
    }

    public LoginBtnListener getLoginBtnListener() {
        return loginBtnListener;
    }

    /**
     * Told when a login started from the auth page's button has ended.
     */
    public interface LoginBtnListener {
        void onLoginBtnClickEnd();
    }
}
