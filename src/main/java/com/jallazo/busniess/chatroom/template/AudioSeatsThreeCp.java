package com.jallazo.busniess.chatroom.template;

import android.content.Context;

import com.jallazo.busniess.chatroom.seat.AbstractSeatView;

import java.util.List;

/**
 * 三人CP房: the compere seat and two seats. It shares the five-person layout, whose two spare
 * seats are hidden and hold no seat.
 */
public class AudioSeatsThreeCp extends AudioSeatsFiveCp {

    public AudioSeatsThreeCp(Context context, String roomId, int joinSource) {
        super(context, roomId, joinSource);
    }

    @Override
    protected void initViews() {
        super.initViews();
        List<AbstractSeatView> spares = seatViews.subList(3, seatViews.size());
        for (AbstractSeatView spare : spares) {
            spare.setVisibility(GONE);
        }
        spares.clear();
    }
}
