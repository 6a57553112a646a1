package com.jallazo.busniess.rtc;

/**
 * Told when an engine has been torn down.
 */
public interface DestroyCallback {
    void onDestroyed();
}
