package com.sh.sdk.shareinstall.autologin.listener;

/**
 * State of one-key login: whether init finished, whether a pre-fetched number is ready, and the
 * operator code ("-1" when unknown).
 */
public interface AvoidPwdLoginStatusCallBack {
    void callBack(boolean initialized, boolean available, String operatorType);
}
