/*
 * Contract for one seat's view: updateSeat fills it, clearSeat and refresh act on it, and it
 * exposes its avatar and current Seat.
 */
package com.jallazo.busniess.chatroom.callback;

import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;

public interface SeatItemView {
    void refresh();

    void updateSeat(int i, Seat seat);

    void clearSeat();

    HeadFrameView getAvatar();

    Seat getData();
}
