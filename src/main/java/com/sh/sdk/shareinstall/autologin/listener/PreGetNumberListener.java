package com.sh.sdk.shareinstall.autologin.listener;

/**
 * Result of pre-fetching the masked number of this line.
 */
public interface PreGetNumberListener {
    void onPreGetNumberSuccess(String number);

    void onPreGetNumberError(String message);
}
