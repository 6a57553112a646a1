/*
 * Callback for a room's open, close and refresh actions, none of which take arguments.
 */
package com.jallazo.busniess.chatroom.callback;

public interface RoomActionListener {
    void onOpen();

    void onClose();

    void onRefresh();
}
