/*
 * Seat view that keeps all AudioCpSeatView behaviour but replaces the empty-seat appearance.
 */
package com.jallazo.busniess.chatroom.seat;

import android.content.Context;
import android.util.AttributeSet;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.chatroom.bean.Seat;

public class DouDiZhuSeatView extends AudioCpSeatView{

    public DouDiZhuSeatView(Context context) {
        super(context);
    }

    public DouDiZhuSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DouDiZhuSeatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setDefaultSeat(Seat seat) {
        // Every empty seat gets the same generic placeholder head whatever its mike number, with a
        // visible but blank name.
        nameView.setVisibility(VISIBLE);
        nameView.setText("");
        headView.setIvHeadImg(R.drawable.ic_seat_default);
    }

}
