package com.sh.sdk.shareinstall.autologin.listener;

/**
 * Steps of a one-key login: the pre-fetched number, the carrier login token or its failure, and
 * the user's choices on the auth page.
 */
public interface AvoidPwdLoginListener {
    void onPreGetNumberSuccess(String number);

    void onGetLoginTokenSuccess(String operatorType, String token, String extra);

    void onGetLoginTokenFaild(String operatorType, int errorType, String message, String extra);

    void onOtherWayLogin();

    void onViewClicked(int viewId);
}
