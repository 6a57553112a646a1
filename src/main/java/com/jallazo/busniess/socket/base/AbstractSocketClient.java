package com.jallazo.busniess.socket.base;

import okio.ByteString;

/**
 * One connection to the long-connection server (TCP, UDP or WebSocket). send answers false when
 * the link is not open; close drops the link.
 */
public abstract class AbstractSocketClient {

    public abstract boolean send(ByteString message);

    public abstract void close();
}
