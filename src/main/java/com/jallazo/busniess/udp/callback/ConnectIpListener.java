/*
 * Result of fetching the connection address; LongConnectionManager retries on failure.
 */
package com.jallazo.busniess.udp.callback;

public interface ConnectIpListener {
    void onSuccess();
    void onFailure();
}
