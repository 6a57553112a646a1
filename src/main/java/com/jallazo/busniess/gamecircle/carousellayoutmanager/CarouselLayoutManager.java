/*
 * Positions RecyclerView children along one axis as a carousel. fill() centers the item nearest
 * scrollPosition and adds up to maxVisibleItems neighbours on each side, spaced by itemSpacing or
 * by the child size. Drags go through scrollBy, which converts pixels to item units and refills.
 * smoothScrollToPosition animates scrollPosition and lays out again on every frame. Each placed
 * child goes with its offset to the zoom listener, and the center listener hears each new centered
 * position. Without circleLayout, scrollPosition is clamped to 0..count-1; with it, indices wrap
 * by floorMod.
 */
package com.jallazo.busniess.gamecircle.carousellayoutmanager;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * 轮播布局: 当前项居中, 两侧各摆 maxVisibleItems 项, 离中心越远越靠后绘制. circleLayout 为真时首尾相接,
 * 滚动可以一直向前. 位置以项为单位记录, 可为小数.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private static final long SCROLL_DURATION = 500;

    private final int orientation;
    private final boolean circleLayout;
    private int maxVisibleItems = 2;
    // 相邻两项中心的距离(px), 不大于 0 时用子 view 的宽(高)
    private float itemSpacing;
    /**
     * Fractional position in item units. In circle mode it is never wrapped and can pass the item
     * count or go below zero: 12.4 with 5 items centers item 2, since round gives 12 and floorMod
     * gives 2.
     */
    private float scrollPosition;
    /**
     * Starts at NO_POSITION, so the first fill always reports a center to the listener.
     */
    private int centerPosition = RecyclerView.NO_POSITION;
    private c centerListener;
    private CarouselZoomPostLayoutListener postLayoutListener;
    private ValueAnimator scrollAnimator;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        this.orientation = orientation;
        this.circleLayout = circleLayout;
    }

    /**
     * 居中项两侧各显示的项数
     */
    public void a(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        // requestLayout runs onLayoutChildren again, so the new count or spacing takes effect.
        requestLayout();
    }

    /**
     * 相邻两项中心的距离(px)
     */
    public void a(float itemSpacing) {
        this.itemSpacing = itemSpacing;
        requestLayout();
    }

    public void a(c listener) {
        this.centerListener = listener;
    }

    public void a(CarouselZoomPostLayoutListener listener) {
        this.postLayoutListener = listener;
        requestLayout();
    }

    /**
     * 居中项变化的回调
     */
    public interface c {
        void a(int adapterPosition);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        fill(recycler);
    }

    private void fill(RecyclerView.Recycler recycler) {
        // Every pass detaches all children to scrap and adds them back, so the layout is rebuilt
        // from scrollPosition alone.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        if (!circleLayout) {
            scrollPosition = Math.max(0, Math.min(count - 1, scrollPosition));
        }
        int center = Math.round(scrollPosition);
        Set<Integer> placed = new HashSet<>();
        // 由远及近地添加, 居中项最后添加, 画在最上层
        for (int distance = maxVisibleItems; distance >= 0; distance--) {
            // At each distance the left/top neighbour goes before the right/bottom one. When
            // indices wrap onto the same position, placed keeps the first. Example with 3 items, 2
            // per side and center 0: item 1 is placed at -2 and item 2 at +2, -1 and +1 are
            // skipped, then 0 is added.
            layoutItem(recycler, center - distance, count, placed);
            if (distance > 0) {
                layoutItem(recycler, center + distance, count, placed);
            }
        }
        // Drops the scrap from the detach above that this pass did not reuse.
        recycler.clear();

        // Example: center -1 with 5 items gives 4. Without circleLayout the center is already
        // clamped into range.
        int newCenter = circleLayout ? Math.floorMod(center, count) : center;
        if (newCenter != centerPosition) {
            centerPosition = newCenter;
            if (centerListener != null) {
                centerListener.a(newCenter);
            }
        }
    }

    private void layoutItem(RecyclerView.Recycler recycler, int index, int count, Set<Integer> placed) {
        int position = circleLayout ? Math.floorMod(index, count) : index;
        if (position < 0 || position >= count || !placed.add(position)) {
            return;
        }
        View child = recycler.getViewForPosition(position);
        addView(child);
        measureChildWithMargins(child, 0, 0);
        int width = getDecoratedMeasuredWidth(child);
        int height = getDecoratedMeasuredHeight(child);
        // The offset uses the unwrapped index, so a wrapped copy still sits on its own side. With
        // scrollPosition 0.3, index 1 and spacing 200, the offset is 0.7 and the shift is 140 px.
        float offset = index - scrollPosition;
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        if (orientation == HORIZONTAL) {
            centerX += Math.round(offset * spacing(width));
        } else {
            centerY += Math.round(offset * spacing(height));
        }
        layoutDecorated(child, centerX - width / 2, centerY - height / 2,
                centerX - width / 2 + width, centerY - height / 2 + height);
        if (postLayoutListener != null) {
            postLayoutListener.a(child, offset);
        }
    }

    private float spacing(int childSize) {
        // The floor of 1 keeps scrollBy from dividing by zero when a child measures 0.
        return itemSpacing > 0 ? itemSpacing : Math.max(1, childSize);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    private int scrollBy(int distance, RecyclerView.Recycler recycler) {
        if (getChildCount() == 0 || distance == 0) {
            return 0;
        }
        // Converts pixels to items using the first child's size: with a step of 200, a distance of
        // 50 moves 0.25 items.
        View child = getChildAt(0);
        float step = spacing(orientation == HORIZONTAL ? child.getWidth() : child.getHeight());
        float target = scrollPosition + distance / step;
        if (!circleLayout) {
            target = Math.max(0, Math.min(getItemCount() - 1, target));
        }
        // Returns only the pixels actually moved, for example 0 when already clamped at an end.
        // RecyclerView treats the unconsumed rest as reaching an edge.
        int consumed = Math.round((target - scrollPosition) * step);
        scrollPosition = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Cancels any smooth scroll first; otherwise its next frame would overwrite the jump.
        stopAnimation();
        scrollPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        stopAnimation();
        float target = position;
        if (circleLayout) {
            // 走到离当前位置最近的同一项, 首尾相接处不倒回去
            float turns = Math.round((scrollPosition - position) / count);
            target = position + turns * count;
        }
        scrollAnimator = ValueAnimator.ofFloat(scrollPosition, target);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollPosition = (float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        scrollAnimator.start();
    }

    private void stopAnimation() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Stops the animator so it no longer requests layouts for a detached view.
        stopAnimation();
    }
}
