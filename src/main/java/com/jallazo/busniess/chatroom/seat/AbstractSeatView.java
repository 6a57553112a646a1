/*
 * A RelativeLayout base for seat views that declares SeatSlot but leaves its behaviour to
 * subclasses, adding only a helper that reports the measured size.
 */
package com.jallazo.busniess.chatroom.seat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jallazo.busniess.chatroom.contract.SeatSlot;

public abstract class AbstractSeatView extends RelativeLayout implements SeatSlot {

    public AbstractSeatView(Context context) {
        super(context);
    }

    public AbstractSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both values are 0 until a measure pass has run on this view.
     */
    public int[] getSize() {
        return new int[]{getMeasuredWidth(), getMeasuredHeight()};
    }
}
