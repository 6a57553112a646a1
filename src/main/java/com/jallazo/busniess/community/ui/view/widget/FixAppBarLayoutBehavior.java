/*
 * Extends the app bar's coordinator behavior so that a fling which has pushed the bar fully open
 * or fully collapsed stops its nested scroll. Both the pre-scroll and the scroll callbacks run the
 * stock behavior first and then check the resulting offset in stopNestedScrollAtEdge. The scroll
 * callback passes the unconsumed dy, and the pre-scroll callback passes the raw dy.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dispatchNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        stopNestedScrollAtEdge(dyUnconsumed, abl, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        stopNestedScrollAtEdge(dy, abl, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Routes through dispatchNestedScroll so the edge check runs after super has applied the
        // scroll.
        dispatchNestedScroll(coordinatorLayout, (AppBarLayout) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    /**
     * 惯性滑动到达边界时停止NestedScroll
     */
    private void stopNestedScrollAtEdge(int dy, AppBarLayout abl, View target, int type) {
        // Only non-touch (fling) scrolls are stopped; finger drags are left to the stock behavior.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int topAndBottomOffset = getTopAndBottomOffset();
            // An offset of 0 means fully expanded, and -totalScrollRange means fully collapsed.
            // Example: with range 300, offset -300 and dy 12 (collapsing further), the fling is
            // stopped; dy -12 at offset 0 stops it too.
            if (dy < 0 && topAndBottomOffset == 0 ||
                    dy > 0 && topAndBottomOffset == -abl.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
