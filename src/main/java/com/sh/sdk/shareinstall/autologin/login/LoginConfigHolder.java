/*
 * Process-wide holder for login settings: a theme config, a status listener and a ready flag.
 * getInstance creates it lazily under a class lock. CarrierLoginFlow reads the theme config to
 * signal the end of a login button click.
 */
package com.sh.sdk.shareinstall.autologin.login;

import com.sh.sdk.shareinstall.autologin.bean.AuthLoginThemeConfig;
import com.sh.sdk.shareinstall.autologin.callback.LoginStatusListener;

/**
 * 配置信息管理器
 */
public class LoginConfigHolder {
    static LoginConfigHolder instance;

    private String lastToken = "";
    private boolean ready = false;

    private AuthLoginThemeConfig themeConfig;
    private LoginStatusListener listener;

    public static LoginConfigHolder getInstance() {
        if (instance == null) {
            synchronized (LoginConfigHolder.class) {
                if (instance == null) {
                    instance = new LoginConfigHolder();
                }
            }
        }
        return instance;
    }

    public void setThemeConfig(AuthLoginThemeConfig config) {
        this.themeConfig = config;
    }

    public boolean isReady() {
        return ready;
    }

    public String getLastToken() {
        return lastToken;
    }

    public LoginStatusListener getListener() {
        return listener;
    }

    public AuthLoginThemeConfig getThemeConfig() {
        // Never returns null. With no config set, each call makes a new default config, so changes
        // to that object are not kept.
        return themeConfig != null ? themeConfig : new AuthLoginThemeConfig();
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
