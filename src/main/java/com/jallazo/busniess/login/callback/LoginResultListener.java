package com.jallazo.busniess.login.callback;

import com.jallazo.business.app.account.bean.LoginInfo;

/**
 * Outcome of a third-party authorization or login. A failure carries the platform, an error code
 * (-2 cancelled, -3 denied, -1 other), a message, and the platform's error code and text.
 */
public interface LoginResultListener {
    void onFailure(int platform, int errorCode, String message, String platformCode, String platformMessage);

    void onSuccess(LoginInfo loginInfo);
}
