/*
 * PK host seat that keeps every AudioPkSeatView behaviour but shows the host role icon whatever
 * the seat's leader flag is.
 */
package com.jallazo.busniess.chatroom.seat;

import android.content.Context;
import android.util.AttributeSet;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.chatroom.bean.Seat;

public class AudioPkCompereSeatView extends AudioPkSeatView {
    public AudioPkCompereSeatView(Context context) {
        super(context);
    }

    public AudioPkCompereSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioPkCompereSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateRoleIcon(int position, Seat seat) {
        // Replaces the leader check, so this icon is set on every bindSeat, even for an empty
        // seat.
        roleIcon.setImageResource(R.drawable.ic_pk_seat_compere);
    }
}
