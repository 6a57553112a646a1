package com.sh.sdk.shareinstall.listener;

/**
 * Result of ShareInstall init.
 */
public interface SDKInitListener {
    void onSuccess();

    void onError(String message);
}
