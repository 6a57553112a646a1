/*
 * Builds a horizontal RecyclerView with a snap helper and the looping adapter, and puts the dot
 * row over its bottom edge. setup loads the items and jumps to the adapter's middle start page.
 * When a scroll settles, the scroll listener calls onPageSelected, which updates currentPosition,
 * the dots and the listener. autoScrollTask runs on the main handler: it scrolls one page past
 * currentPosition and posts itself again. Touch, attach, detach and window visibility pause or
 * repost it, but only start and stop change autoScrolling.
 */
package com.jallazo.business.common.view.widget.cycleViewPager;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Endless banner: a horizontal RecyclerView that snaps page by page, goes round through its items
 * and can turn the page by itself every autoscroll interval. A dot row at the bottom marks the
 * current item. A touch pauses the autoscroll until the finger is lifted.
 */
public class InitRecycleViewpager extends FrameLayout {
    /**
     * Tied to the main looper, so the task touches the RecyclerView on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final RecycleBannerAdapter adapter = new RecycleBannerAdapter();
    private final ImageCountView ivDian;
    /**
     * Default gap between automatic turns: 3000 ms.
     */
    private int autoScrollTime = 3000;
    // restart the autoscroll when the banner comes back into a window
    private boolean needReAutoScroll;
    // skip a turn while the banner is off screen
    private boolean needJudgeOutSideWindow;
    /**
     * On or off as set by start and stop. Pausing only removes the posted task and leaves this
     * flag set, so the same code can resume later.
     */
    private boolean autoScrolling;
    /**
     * The adapter position of the settled page, not the item index. With 3 items it starts at
     * 3000.
     */
    private int currentPosition;
    private PageChangeListener pageChangeListener;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // A run that comes after stopAutoScroll ends the chain instead of posting again.
            if (!autoScrolling) {
                return;
            }
            // While the banner is off screen the turn is skipped, but the task still posts again,
            // so it keeps checking.
            if (!needJudgeOutSideWindow || isOnScreen()) {
                // Moves only one page. currentPosition changes only once the scroll settles and
                // the listener reports it.
                recyclerView.smoothScrollToPosition(currentPosition + 1);
            }
            handler.postDelayed(this, autoScrollTime);
        }
    };

    public InitRecycleViewpager(Context context) {
        this(context, null);
    }

    public InitRecycleViewpager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InitRecycleViewpager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Makes flings and drags stop on a page boundary.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Mid-scroll positions are ignored; only the settled page counts.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // Pages fill the whole pager, so at most one is completely visible. While pages
                // are only partly visible this returns NO_POSITION, which is skipped below.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position != RecyclerView.NO_POSITION && position != currentPosition) {
                    onPageSelected(position);
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ivDian = new ImageCountView(context);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 6 dp gap from the bottom, converted to pixels for the current screen.
        dotParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        addView(ivDian, dotParams);
    }

    /**
     * Shows items, each page inflated from layoutId and filled by binder. Starts at item 0.
     */
    public void setup(int layoutId, List<?> items, ItemBinder binder) {
        // Must come before startAutoScroll, which only posts if there is more than one item at the
        // time it is called.
        adapter.setData(layoutId, items, binder);
        int count = adapter.getRealCount();
        ivDian.setDotCount(count);
        // With zero or one item the dots are hidden.
        ivDian.setVisibility(count > 1 ? VISIBLE : GONE);
        // Example: 3 items give 1000 × 3 = 3000, item 0 in the middle of 6000 pages.
        // pageChangeListener is not told about this first page.
        currentPosition = adapter.getStartPosition();
        layoutManager.scrollToPosition(currentPosition);
    }

    public void setBannerData(int layoutId, List<?> items, final OnBindListener listener) {
        setup(layoutId, items, new ItemBinder() {
            @Override
            public void bindItem(RecycleBannerAdapter.ViewHolder holder, View view, int position, int adapterPosition) {
                // The adapter only creates BannerViewHolder, so the cast holds. listener must be
                // non-null, or binding a page throws.
                listener.onBind((RecycleBannerAdapter.BannerViewHolder) holder, view, position, adapterPosition);
            }
        });
    }

    public void setData(int layoutId, List<?> items, final OnBindItemListener listener) {
        setup(layoutId, items, new ItemBinder() {
            @Override
            public void bindItem(RecycleBannerAdapter.ViewHolder holder, View view, int position, int adapterPosition) {
                listener.onBindItem((RecycleBannerAdapter.BannerViewHolder) holder, view, position, adapterPosition);
            }
        });
    }

    /**
     * Scrolls to the page of item position in the current round.
     */
    public void setCurrentPosition(int position) {
        int count = adapter.getRealCount();
        // Out-of-range item indexes are ignored.
        if (position < 0 || position >= count) {
            return;
        }
        // Goes to the same round: with 3 items and currentPosition 3004 (item 1), asking for item
        // 2 targets 3004 − 1 + 2 = 3005. Asking for item 0 would scroll back to 3003.
        recyclerView.smoothScrollToPosition(currentPosition - adapter.getRealPosition(currentPosition) + position);
    }

    /**
     * Called only from the scroll listener once a scroll settles.
     */
    private void onPageSelected(int position) {
        currentPosition = position;
        int realPosition = adapter.getRealPosition(position);
        ivDian.setSelectOrder(realPosition);
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(position, realPosition);
        }
    }

    public ImageCountView getIvDian() {
        return ivDian;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Interval between automatic page turns, in ms.
     */
    public void setAutoscroollTime(int autoScrollTime) {
        // A run already posted keeps its old delay; each later repost uses the new value.
        this.autoScrollTime = autoScrollTime;
    }

    public void setNeedReAutoScroll(boolean needReAutoScroll) {
        this.needReAutoScroll = needReAutoScroll;
    }

    public void setNeedJudgeOutSideWindow(boolean needJudgeOutSideWindow) {
        this.needJudgeOutSideWindow = needJudgeOutSideWindow;
    }

    /**
     * Turns pages by themselves; needs more than one item.
     */
    public void startAutoScroll() {
        autoScrolling = true;
        // Removing first stops repeated calls from stacking several tasks.
        handler.removeCallbacks(autoScrollTask);
        // With one item or none, autoScrolling is set but nothing is posted.
        if (adapter.getRealCount() > 1) {
            handler.postDelayed(autoScrollTask, autoScrollTime);
        }
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(autoScrollTask);
    }

    private boolean isOnScreen() {
        // isShown needs this view and all its ancestors to be visible and attached.
        // getGlobalVisibleRect is false when the view is fully clipped, for example scrolled out
        // of a parent.
        return isShown() && getGlobalVisibleRect(new Rect());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A finger down pauses the autoscroll, whatever the flag says.
            handler.removeCallbacks(autoScrollTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && autoScrolling) {
            // Lifting the finger restarts the cycle with a full interval, so no page turns right
            // after a drag.
            startAutoScroll();
        }
        // The event still goes on to the RecyclerView, so dragging keeps working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if the caller asked for it and had started the autoscroll.
        if (needReAutoScroll && autoScrolling) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the posted task so it does not keep running after detach; autoScrolling stays
        // set.
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A hidden window, for example when the screen goes to the background, pauses the task.
        if (visibility != VISIBLE) {
            handler.removeCallbacks(autoScrollTask);
        } else if (needReAutoScroll && autoScrolling) {
            startAutoScroll();
        }
    }

    /**
     * Fills a page: position is the item's index in the data, adapterPosition the page's.
     * Callers override bindItem or bind.
     */
    public interface ItemBinder {
        /**
         * Both methods have defaults, so a binder that overrides neither leaves pages unfilled.
         */
        default void bindItem(RecycleBannerAdapter.ViewHolder holder, View view, int position, int adapterPosition) {
            bind(holder, view, position, adapterPosition);
        }

        default void bind(RecycleBannerAdapter.ViewHolder holder, View view, int position, int adapterPosition) {
        }
    }

    public interface OnBindListener {
        void onBind(RecycleBannerAdapter.BannerViewHolder holder, View view, int position, int adapterPosition);
    }

    public interface OnBindItemListener {
        void onBindItem(RecycleBannerAdapter.BannerViewHolder holder, View view, int position, int adapterPosition);
    }

    /**
     * Page change: the page's adapter position and its item's index in the data.
     */
    public interface PageChangeListener {
        /**
         * Called with the settled page's adapter position and that position modulo the item count.
         */
        void onPageChanged(int adapterPosition, int position);
    }

    /**
     * Adds nothing, so setPageChangeListener also takes one of these.
     */
    public interface OnPageChangeListener extends PageChangeListener {
    }
}
