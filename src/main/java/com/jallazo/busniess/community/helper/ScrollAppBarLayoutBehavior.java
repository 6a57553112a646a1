/*
 * AppBarLayout behavior that halts a fling, meaning a non-touch nested scroll, once the app bar
 * already sits at its fully expanded or fully collapsed edge. onNestedPreScroll and onNestedScroll
 * both run the parent logic first and then stopScrollAtEdge, so the offset checked already
 * reflects that step's movement.
 */
package com.jallazo.busniess.community.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 重写AppBarLayout Behavior，惯性滑动到边缘时停止嵌套滚动
 */
public class ScrollAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public ScrollAppBarLayoutBehavior() {
    }

    /**
     * CoordinatorLayout builds behaviors named in a layout attribute through this (Context,
     * AttributeSet) constructor.
     */
    public ScrollAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout,
            View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
            int type) {

        handleNestedScroll(coordinatorLayout, appBarLayout, target, dxConsumed,
                dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public void onNestedPreScroll(
            CoordinatorLayout coordinatorLayout,
            @NonNull AppBarLayout child,
            @NonNull View target,
            int dx,
            int dy,
            int[] consumed,
            int type) {

        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // The full proposed dy is checked here, because pre-scroll runs before the scrolling child
        // takes its share.
        stopScrollAtEdge(dy, child, target, type);
    }

    public void handleNestedScroll(
            CoordinatorLayout coordinatorLayout,
            AppBarLayout appBarLayout,
            View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int type) {

        super.onNestedScroll(
                coordinatorLayout,
                appBarLayout,
                target,
                dxConsumed,
                dyConsumed,
                dxUnconsumed,
                dyUnconsumed,
                type);
        // Only the part the child could not consume is checked: for example, a list already at its
        // top that is flung downward yields dyUnconsumed < 0.
        stopScrollAtEdge(dyUnconsumed, appBarLayout, target, type);
    }

    private void stopScrollAtEdge(int dyUnconsumed, AppBarLayout appBarLayout, View target,
            int type) {
        // Touch-driven scrolls are never stopped; only flings are.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int topAndBottomOffset = getTopAndBottomOffset();
            // The offset is 0 when the bar is fully expanded and -totalScrollRange when it is
            // fully collapsed. With a range of 300, an offset of -300 and a dy above 0 meets the
            // second test, and the fling is stopped.
            if ((dyUnconsumed < 0 && topAndBottomOffset == 0)//向下滑动，已经到顶
                    || (dyUnconsumed > 0 && topAndBottomOffset == -appBarLayout.getTotalScrollRange()))//向上滑动，且已经滑到底
            {
                // Ends the non-touch nested scroll on target, so the fling stops pushing against
                // an edge the bar cannot move past.
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
