/*
 * RecyclerView that asks its ancestors not to intercept touches while a finger moves, and lifts
 * that request on down, up and cancel, so a drag stays with this list inside a scrolling parent.
 */
package com.jallazo.busniess.main.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {
    public HorizontalRecyclerView(Context context) {
        super(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ev.getX();
        int action = ev.getAction();
        // getAction is not masked, so events that carry a pointer index, such as a second finger
        // going down, match no case and leave the request as it was.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with the parent allowed to intercept.
                requestParentDisallowIntercept(false);
                break;
            case MotionEvent.ACTION_CANCEL:  //触摸结束或者弹起
                requestParentDisallowIntercept(false);
                break;
            case MotionEvent.ACTION_MOVE:
                requestParentDisallowIntercept(true);
                break;
            case MotionEvent.ACTION_UP:
                requestParentDisallowIntercept(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        // Null while detached, when there is no parent to ask.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
