package com.sh.sdk.shareinstall.autologin.listener;

/**
 * Result of one-key login init.
 */
public interface AvoidPwdLoginInitListener {
    void onInitSuccess();

    void onInitError(String message);
}
