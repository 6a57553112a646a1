/*
 * Told when the link authenticates or misses its foreground auth deadline.
 */
package com.jallazo.busniess.udp.callback;

public interface LinkStateListener {
    void onDisconnected();
    void onAuthenticated();
}
