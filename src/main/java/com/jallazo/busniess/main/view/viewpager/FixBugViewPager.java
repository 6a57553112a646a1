/*
 * Wraps ViewPager so that, once a child has asked it not to intercept touches, events with two or
 * more pointers still reach the pager's own intercept logic. Single-pointer events keep the
 * child's request.
 */
package com.jallazo.busniess.main.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class FixBugViewPager extends ViewPager {

    private boolean disallowIntercept = false;

    public FixBugViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixBugViewPager(Context context) {
        this(context, null);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            // Multi-finger events are dispatched with interception temporarily allowed again
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            // Restoring true also sets the field back, since this override records every call, so
            // the child's request survives the multi-pointer event.
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

}
