package com.jallazo.busniess.login.callback;

/**
 * Outcome of a one-key login; retry is true when the user may try one-key login again.
 */
public interface LoginStatusCallback {
    void onSuccess();

    void onFailure(boolean retry, String message);
}
