/*
 * Receives pushed messages as a JSON payload plus a business type string, with open and close
 * hooks.
 */
package com.jallazo.busniess.udp.callback;

import org.json.JSONObject;

public interface MessageListener extends com.jallazo.busniess.longconn.core.callback.MessageListener {
    void onOpen();

    void onMessage(JSONObject data, String msgType);

    void onClose();
}
