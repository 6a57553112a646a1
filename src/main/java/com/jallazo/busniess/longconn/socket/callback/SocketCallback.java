package com.jallazo.busniess.longconn.socket.callback;

/**
 * Events of one link opened by SocketClientManager. onConnectFailed's timeout is true when the
 * server could not be reached (the address should be fetched again).
 */
public interface SocketCallback {
    void onConnected();

    void onConnectFailed(boolean timeout, String errorMsg);

    void onClosed();

    void onMessage(String msg);

    void onClosing();
}
