package com.jallazo.busniess.chatroom.template;

import android.content.Context;

/**
 * 三人CP房: the compere seat and two seats. It shares the five-person layout; refreshSeats shows
 * only as many seat views as the room's seat list holds, so the spare seats stay hidden.
 */
public class AudioSeatsThreeCp extends AudioSeatsFiveCp {

    public AudioSeatsThreeCp(Context context, String roomId, int joinSource) {
        super(context, roomId, joinSource);
    }
}
