/*
 * A SlidingPaneLayout that chooses per touch whether a swipe may be intercepted: a
 * SwipeInterceptor can lock it, landscape blocks move interception, and a move over content that
 * can scroll horizontally reaches super as a cancel. Any exception while deciding is printed, and
 * the event is not intercepted.
 */
package com.jallazo.business.app.base;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

public class CustomSlidingPaneLayout extends SlidingPaneLayout {
    private float touchDownX;
    private float edgeSlop;
    private Context context;
    private SwipeInterceptor interceptor;

    public void setListener(SwipeInterceptor l) {
        interceptor = l;
    }

    public CustomSlidingPaneLayout(Context context) {
        this(context, null);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        final ViewConfiguration vc = ViewConfiguration.get(this.context);
        // System edge slop scaled to pixels, compared with the X where the touch went down.
        edgeSlop = vc.getScaledEdgeSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (null != interceptor && interceptor.isSwipeLocked()) {
            return false;
        }
        try {
            int action = MotionEventCompat.getActionMasked(ev);
            if (action == MotionEvent.ACTION_DOWN) {
                touchDownX = ev.getX();
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return false;//横屏时不允许滑动关闭
                }
                // Despite the names, y1 is the current X and y2 the current Y; dx is the
                // horizontal travel since the down event, and the rounded X and Y are the point
                // canScroll tests.
                float y1 = ev.getX();
                float y2 = ev.getY();
                int dx = Math.round(y1 - touchDownX);
                int dxLeft = Math.round(y1);
                int dyRight = Math.round(y2);
                // Example: down at X 200 with slop 24, then a move to X 180 gives dx -20; if the
                // pane is closed and a child at that point can scroll by -20, super gets a
                // cancelled copy and drops the drag.
                if (touchDownX > edgeSlop && !isOpen() &&
                        canScroll(this, false, dx, dxLeft, dyRight)) {
                    MotionEvent e = MotionEvent.obtain(ev);
                    e.setAction(MotionEvent.ACTION_CANCEL);
                    return super.onInterceptTouchEvent(e);
                }
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public interface SwipeInterceptor {
        boolean isSwipeLocked();
    }
}
