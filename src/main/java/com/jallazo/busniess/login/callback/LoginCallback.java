package com.jallazo.busniess.login.callback;

import com.jallazo.business.app.account.bean.LoginInfo;

/**
 * Outcome of a login started from a login page.
 */
public interface LoginCallback {
    void onLoginSuccess(LoginInfo loginInfo);

    void onLoginFailed(int loginType, int errorCode, String errorMsg, String token, String openId);
}
