/*
 * A ScrollView that tells one listener when it over-scrolls at the top or at the bottom, based on
 * the clamp flag from onOverScrolled. The listener may be null, and setting a new one replaces the
 * old one.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollStateScrollView extends ScrollView {

    private boolean atTop = true;
    private boolean atBottom = false;

    private ScrollStateListener listener;

    public ScrollStateScrollView(Context context) {
        super(context);
    }

    public ScrollStateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollStateScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // scrollY 0 with a vertical clamp counts as the top, and a clamp at any other offset
        // counts as the bottom. For example, scrollY 0 clamped fires onScrollToTop, scrollY 500
        // clamped fires onScrollToBottom, and an unclamped call fires neither. A callback fires on
        // every such over-scroll.
        if (scrollY == 0) {
            atTop = clampedY;
            atBottom = false;
        } else {
            atTop = false;
            atBottom = clampedY;
        }
        notifyScrollState();
    }

    private void notifyScrollState() {
        if (atTop) {
            if (listener != null) {
                listener.onScrollToTop();
            }
        } else if (atBottom) {
            if (listener != null) {
                listener.onScrollToBottom();
            }
        }
    }

    public void setOnScrollChangedListener(ScrollStateListener listener) {
        this.listener = listener;
    }

    public interface ScrollStateListener {

        void onScrollToBottom();

        void onScrollToTop();

    }

}
