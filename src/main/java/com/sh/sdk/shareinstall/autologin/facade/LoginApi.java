/*
 * Contract for the password-free login facade. It lets callers turn logging on or off, check
 * availability and get login parameters as JSON. It also covers fetching the number ahead of time
 * (with a delay argument), registering the listeners that receive results and status, initialising
 * with a context, setting the theme and user info, and releasing the facade. The listeners are
 * registered through setters, while preGetNumber and initAvoidPwdLogin take their own listener
 * directly.
 */
package com.sh.sdk.shareinstall.autologin.facade;

import android.content.Context;

import com.sh.sdk.shareinstall.autologin.bean.AuthLoginThemeConfig;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginInitListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginStatusCallBack;
import com.sh.sdk.shareinstall.autologin.listener.LocalNumberAuthListener;
import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;

import org.json.JSONObject;

public interface LoginApi {

    void setLogEnabled(boolean enabled);

    boolean isAvailable();

    JSONObject getLoginParams(Context context);

    void preGetNumber(PreGetNumberListener listener, int delay);

    void setPreGetNumberListener(PreGetNumberListener listener);

    void setLocalNumberAuthListener(LocalNumberAuthListener listener);

    void setAvoidPwdStatusCallBack(AvoidPwdLoginStatusCallBack listener);

    void setAvoidPwdLoginListener(AvoidPwdLoginListener listener);

    void initAvoidPwdLogin(Context context, AvoidPwdLoginInitListener listener);

    void setThemeConfig(AuthLoginThemeConfig config);

    void setUserInfo(Context context, String userName, String token);

    void release();
}
