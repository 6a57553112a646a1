package com.jallazo.busniess.longconn.core.callback;

import org.json.JSONObject;

/**
 * Listener of LongConnManager: every pushed message with its imBizType; onNotConnected when a send
 * was dropped because the link is not authenticated, onConnecting when a connect starts. Those two
 * are optional.
 */
public interface MessageListener {
    void onMessage(JSONObject data, String type);

    default void onNotConnected() {
    }

    default void onConnecting() {
    }
}
