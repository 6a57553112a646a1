/*
 * Abstract base whose single hook has an empty body, so subclasses override it only to react to a
 * changed SeatUser.
 */
package com.jallazo.busniess.chatroom.callback;

import com.jallazo.busniess.chatroom.bean.SeatUser;

public abstract class SeatUserAdapter {
    public void onSeatUserChanged(SeatUser seatUser) {
    }
}
