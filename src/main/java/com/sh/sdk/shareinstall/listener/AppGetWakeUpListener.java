package com.sh.sdk.shareinstall.listener;

/**
 * Receives the wake-up params of a link as a JSON object string ("" when the link has none).
 */
public interface AppGetWakeUpListener {
    void onGetWakeUpFinish(String params);
}
