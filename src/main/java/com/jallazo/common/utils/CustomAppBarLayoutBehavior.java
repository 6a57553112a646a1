/*
 * Tracks fling state across touch and nested-scroll callbacks. onNestedPreScroll sets flinging on
 * non-touch scrolls, the next intercepted touch turns that into skipNestedScroll, and
 * onStopNestedScroll clears both. For example, when the bar is flinging and the user presses down,
 * the fling is cancelled and the following drag's nested scrolls are not applied to the bar until
 * that nested scroll stops. Stopping a fling reaches by reflection into private fields of the
 * parent behavior, removing its pending runnable and aborting its OverScroller.
 */
package com.jallazo.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.facebook.stetho.common.LogUtil;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

/**
 * 允许直接拖动AppBarLayout，并在新的按下或嵌套滚动开始时停止其惯性滑动
 */
public class CustomAppBarLayoutBehavior extends AppBarLayout.Behavior {

    /**
     * 是否跳过AppBarLayout自身的嵌套滚动
     */
    private boolean skipNestedScroll;
    /**
     * 当{@link #onNestedPreScroll}收到非触摸类型的滚动时设置为true，当onStopNestedScroll时重置为false
     */
    private boolean flinging;

    /**
     * Returning true unconditionally means the drag check never blocks a touch drag on the bar
     * itself.
     */
    public CustomAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });

    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return handleInterceptTouchEvent(parent, child, ev);
    }

    /**
     * This is called for every intercepted touch event, not only for presses. It refreshes
     * skipNestedScroll from the current fling state before the parent behavior sees the event.
     */
    public boolean handleInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        LogUtil.d("CustomAppbarLayoutBehavior", "onInterceptTouchEvent:" + child.getTotalScrollRange());
        // The flag is recomputed on every event, so it stays true only while flinging is still set
        // from an earlier non-touch pre-scroll.
        skipNestedScroll = false;
        if (flinging) {
            skipNestedScroll = true;
        }
        // Only a press cancels a running fling; moves and releases leave it alone.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopFling(child);
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    /**
     * getDeclaredField is used because the field is private and declared on an ancestor class, two
     * levels up the superclass chain. The fallback looks one level higher under the other name. If
     * neither exists, NoSuchFieldException propagates to stopFling.
     */
    private Field getFlingRunnableField() throws NoSuchFieldException {
        try {
            return getClass().getSuperclass().getSuperclass().getDeclaredField("mFlingRunnable");
        } catch (NoSuchFieldException ex) {
            //兼容字段名为flingRunnable的材料库版本
            return getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("flingRunnable");
        }
    }

    private Field getScrollerField() throws NoSuchFieldException {
        try {
            return getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
        } catch (NoSuchFieldException ex) {
            //兼容字段名为scroller的材料库版本
            return getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("scroller");
        }

    }

    /**
     * Cancels both halves of a fling: the runnable posted on the AppBarLayout and the scroller it
     * reads positions from.
     */
    private void stopFling(AppBarLayout appBarLayout) {

        try {
            Field flingRunnableField = getFlingRunnableField();
            Field scrollerField = getScrollerField();

            // Both fields are private, so access checks must be lifted before get and set.
            flingRunnableField.setAccessible(true);
            scrollerField.setAccessible(true);

            Runnable flingRunnable = (Runnable) flingRunnableField.get(this);
            OverScroller overScroller = (OverScroller) scrollerField.get(this);
            if (flingRunnable != null) {
                LogUtil.d("CustomAppbarLayoutBehavior", "存在flingRunnable");
                appBarLayout.removeCallbacks(flingRunnable);
                // Clearing the field after removeCallbacks leaves the behavior with no reference
                // to the cancelled runnable.
                flingRunnableField.set(this, null);
            }
            // Aborting only an unfinished scroller stops its position from advancing further.
            if (overScroller != null && !overScroller.isFinished()) {
                overScroller.abortAnimation();
            }
        } catch (NoSuchFieldException e) {
            // When neither field name is found, only a stack trace is printed and the fling keeps
            // running.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target,
                                       int nestedScrollAxes, int type) {
        LogUtil.d("CustomAppbarLayoutBehavior", "onStartNestedScroll");
        // Any new nested scroll, touch or not, cancels a fling that is still in progress before
        // the parent decides whether to accept the scroll.
        stopFling(child);
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {

        LogUtil.d("CustomAppbarLayoutBehavior", "onNestedPreScroll:" + child.getTotalScrollRange() + " ,dx:" + dx + " ,dy:" + dy + " ,type:" + type);

        // Non-touch pre-scrolls come from a fling of the scrolling child. This flag is what the
        // next intercepted touch reads.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            flinging = true;
        }

        // While a touch that began during a fling is active, the bar ignores the pre-scroll and
        // leaves consumed untouched, so the scrolling child keeps the whole distance.
        if (!skipNestedScroll) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }

    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        handleNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    public void handleNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        LogUtil.d("CustomAppbarLayoutBehavior", "onNestedScroll: target:" + target.getClass() + " ," + child.getTotalScrollRange() + " ,dxConsumed:" + dxConsumed
                + " ,dyConsumed:" + dyConsumed + " ," + "type:" + type);
        //惯性滑动期间按下时，自身不进行滑动
        if (!skipNestedScroll) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }

    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        LogUtil.d("CustomAppbarLayoutBehavior", "onStopNestedScroll");
        // Both flags are cleared after the parent finishes, so the next touch starts from a clean
        // state.
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        flinging = false;
        skipNestedScroll = false;
    }

}
