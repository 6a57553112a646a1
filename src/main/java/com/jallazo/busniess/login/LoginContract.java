package com.jallazo.busniess.login;

/**
 * Callbacks between the phone-number login view and its requests.
 */
public interface LoginContract {

    interface LoginCallback {
        void onSendSmsSuccess();

        void onSendSmsFailed(String code, String message);

        void onLoginSuccess();

        void onLoginFailed(String code, String message);
    }
}
