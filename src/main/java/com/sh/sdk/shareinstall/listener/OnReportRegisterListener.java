package com.sh.sdk.shareinstall.listener;

/**
 * Result of reporting a registration.
 */
public interface OnReportRegisterListener {
    void onSuccess();

    void onError(String message);
}
