/*
 * Receives a SeatConfig when a seat configuration change is delivered to it.
 */
package com.jallazo.busniess.chatroom.callback;

import com.jallazo.busniess.chatroom.bean.SeatConfig;

public interface SeatStateListener {
    void onConfigChanged(SeatConfig seatConfig);
}
