package com.jallazo.busniess.socket.listener;

import com.jallazo.busniess.socket.base.AbstractSocketClient;

import okio.ByteString;

/**
 * Events of one socket client. onClosed also reports a connect that did not succeed (code -1).
 */
public interface SocketListener {
    void onOpen(AbstractSocketClient client);

    void onMessage(AbstractSocketClient client, ByteString bytes);

    void onClosing(AbstractSocketClient client, int code, String reason);

    void onClosed(AbstractSocketClient client, int code, String reason);

    void onFailure(AbstractSocketClient client, Throwable t);
}
