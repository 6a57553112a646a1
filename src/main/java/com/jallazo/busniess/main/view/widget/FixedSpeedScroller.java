/*
 * Both startScroll overloads pass DURATION to Scroller, so any duration a caller asks for is
 * ignored. With the DecelerateInterpolator, each scroll starts fast and slows to a stop.
 */
package com.jallazo.busniess.main.view.widget;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A pager scroller that turns every page in the same time, whatever the distance.
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * In milliseconds, as Scroller takes it: a one-pixel nudge and a full page both last 600 ms.
     */
    private static final int DURATION = 600;

    public FixedSpeedScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
