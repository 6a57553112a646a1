/*
 * Callback for room readiness and for messages delivered as a type string plus content.
 */
package com.jallazo.busniess.chatroom.callback;

public interface RoomEventListener {
    void onReady();

    void onMessage(String type, String content);
}
