/*
 * A RecyclerView that fades its content only at the top edge. Each constructor enables a 50dp
 * vertical fading edge, and the bottom strength is forced to zero. Every touch event asks the
 * parent not to intercept, so the list keeps its own scroll gestures.
 */
package com.xyz.busniess.chatroom.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.business.utils.DimenUtils;

public class VerticalFadingRecyclerView extends RecyclerView {

    public VerticalFadingRecyclerView(Context context) {
        super(context);
        initFadingEdge();
    }

    public VerticalFadingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFadingEdge();
    }

    public VerticalFadingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFadingEdge();
    }

    private void initFadingEdge() {
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength(DimenUtils.dp2px(50));
    }

    /**
     * Replaces the 50dp default length. The value is passed straight to setFadingEdgeLength, so it
     * is in pixels, not dp.
     */
    public void setCustomFadingEdgeLength(int length) {
        setFadingEdgeLength(length);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return super.getTopFadingEdgeStrength();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0.0f;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This is sent on every event, including the first down. An enclosing container therefore
        // cannot take over a drag that starts inside this list.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
