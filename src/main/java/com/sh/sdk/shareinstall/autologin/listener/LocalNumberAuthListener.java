package com.sh.sdk.shareinstall.autologin.listener;

/**
 * Result of the local-number check token.
 */
public interface LocalNumberAuthListener {
    void onGetAuthTokenSuccess(String operatorType, String token);

    void onGetAuthTokenFail(String message);
}
