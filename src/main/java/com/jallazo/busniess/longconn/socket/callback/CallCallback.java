package com.jallazo.busniess.longconn.socket.callback;

/**
 * Events of one link opened by CallManager. onFailed's retry is true when the address should be
 * fetched again before the next attempt.
 */
public interface CallCallback {
    void onConnected();

    void onFailed(boolean retry, String key);

    void onConnecting();

    void onClosed();

    void onMessage(String data);
}
