/*
 * Contract for a view listing seats: it can be reset, have Seat objects added, mark one selected,
 * refresh all seats, and register a click listener and a SeatUserAdapter. The nested listeners
 * pass the view, position and Seat.
 */
package com.jallazo.busniess.chatroom.callback;

import android.view.View;

import com.jallazo.busniess.chatroom.bean.Seat;

public interface SeatListView {
    void reset();

    void addSeat(Seat seat);

    void setSeatSelected(Seat seat, boolean selected);

    void refreshSeats();

    void setOnItemClickListener(OnItemClickListener listener);

    void setOnRoomBridgeInterface(SeatUserAdapter adapter);

    interface OnItemClickListener {
        void onItemClick(View view, int position, Seat seat);
    }

    interface OnItemLongClickListener {
        void onItemLongClick(View view, int position, Seat seat);
    }
}
