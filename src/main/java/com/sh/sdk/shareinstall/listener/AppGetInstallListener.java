package com.sh.sdk.shareinstall.listener;

/**
 * Receives the install params as a JSON object string ("" when the install has none).
 */
public interface AppGetInstallListener {
    void onGetInstallFinish(String params);
}
