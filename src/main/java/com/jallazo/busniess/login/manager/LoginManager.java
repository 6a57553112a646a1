/*
 * Starts a third-party login through LoginDispatcher and relays its outcome to the caller's
 * LoginCallback, one call per result. A failure passes on the platform, error code, message and
 * the platform's own code and message unchanged.
 */
package com.jallazo.busniess.login.manager;

import android.app.Activity;

import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.busniess.login.callback.LoginCallback;
import com.jallazo.busniess.login.callback.LoginResultListener;
import com.jallazo.busniess.login.flow.LoginDispatcher;

/**
 * Third-party login (2 WeChat, 3 QQ) started from a login page.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * A null callback is accepted: the login still runs, but its success or failure is then
     * dropped.
     */
    public void login(Activity activity, int loginType, final LoginCallback callback) {
        LoginDispatcher.getInstance().login(loginType, new LoginResultListener() {
            @Override
            public void onFailure(int platform, int errorCode, String message, String platformCode, String platformMessage) {
                if (callback != null) {
                    callback.onLoginFailed(platform, errorCode, message, platformCode, platformMessage);
                }
            }

            @Override
            public void onSuccess(LoginInfo loginInfo) {
                if (callback != null) {
                    callback.onLoginSuccess(loginInfo);
                }
            }
        });
    }
}
