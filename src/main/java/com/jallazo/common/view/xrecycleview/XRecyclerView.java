/*
 * Touch moves go to the HomeRefreshHeader at half the finger distance while its row is attached
 * and no refresh runs, and the finger-up decides whether onRefresh fires. Load-more is checked
 * each time scrolling goes idle. It is guarded by isLoadingData and isNoMore, which
 * loadMoreComplete and setNoMore reset. WrapAdapter turns list positions into the caller's by
 * subtracting offset(), and it passes holder lifecycle calls on only for the caller's holders.
 * Several public methods are aliases that forward to refresh, refreshComplete, loadMoreComplete,
 * addHeaderView or setFootViewText.
 */
package com.jallazo.common.view.xrecycleview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jallazo.business.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh and load-more. The caller's adapter is wrapped: position 0 is
 * the refresh header (zero height unless pulled or refreshing), then the added header views, then
 * the caller's items, then the load-more footer. Pulling down at the top and letting go past the
 * header's height calls onRefresh; stopping the scroll at the last item calls onLoadMore. Each
 * call waits for refreshComplete / loadMoreComplete; setNoMore(true) shows the no-more text and
 * stops further loading.
 */
public class XRecyclerView extends RecyclerView {
    /**
     * The finger distance is divided by this before it reaches the header, so a 100 px drag opens
     * the header by 50 px.
     */
    private static final float DRAG_RATE = 2f;
    /**
     * Wrapper view types count up from Integer.MIN_VALUE. Header view i uses TYPE_HEADER_BASE + i,
     * so the caller's view types must stay outside that low range.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE + 2;

    private final HomeRefreshHeader refreshHeader;
    private final LoadingFooter footer;
    private final List<View> headerViews = new ArrayList<>();
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * True from the onLoadMore call until loadMoreComplete or setNoMore, and blocks a second
     * load-more meanwhile.
     */
    private boolean isLoadingData;
    private boolean isNoMore;
    /**
     * -1 means no reference y yet. onTouchEvent sets it from the next event and resets it when a
     * gesture ends.
     */
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Created without attributes, so the header starts with zero-height RecyclerView params.
        refreshHeader = new HomeRefreshHeader(context);
        footer = new LoadingFooter(context);
        // The footer starts hidden until a load-more begins.
        footer.setState(LoadingFooter.STATE_COMPLETE);
    }

    // ---- setup ----

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            // Unregisters the observer from the previous caller adapter, so its changes no longer
            // reach a wrapper that is not shown. A null adapter clears the list.
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Turning loading off hides the footer. Turning it on changes nothing until the next
        // load-more.
        if (!enabled) {
            footer.setState(LoadingFooter.STATE_COMPLETE);
        }
    }

    /**
     * Header views sit between the refresh header and the caller's items.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            // A full refresh, because every position after the new header shifts by one.
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void a(View view) {
        addHeaderView(view);
    }

    /**
     * Footer texts while loading and when there is no more data; an empty text keeps the current
     * one.
     */
    public void setFootViewText(String loading, String noMore) {
        footer.setHints(loading, noMore);
    }

    public void setFooterText(String loading, String noMore) {
        setFootViewText(loading, noMore);
    }

    public void setNoMoreHint(String loading, String noMore) {
        setFootViewText(loading, noMore);
    }

    public void setFootHint(String loading, String noMore) {
        setFootViewText(loading, noMore);
    }

    public void setNoMoreTextColor(int color) {
        // Styles the single text view, so the colour applies to both the loading and the no-more
        // text.
        footer.textView.setTextColor(color);
    }

    /**
     * Size in sp.
     */
    public void setNoMoreTextSize(int size) {
        footer.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    // ---- state ----

    /**
     * Starts a refresh as if the user had pulled: shows the refreshing header when pull-to-refresh
     * is on and calls onRefresh.
     */
    public void refresh() {
        // With pull-to-refresh off, onRefresh is still called, just without the header.
        if (pullRefreshEnabled) {
            refreshHeader.setState(HomeRefreshHeader.STATE_REFRESHING);
            // Opens the header to its resting height with the spinner, and scrolls to the top so
            // that row is on screen.
            refreshHeader.smoothScrollTo(refreshHeader.getContentHeight());
            scrollToPosition(0);
        }
        if (loadingListener != null) {
            loadingListener.onRefresh();
        }
    }

    public void reload() {
        refresh();
    }

    public void startRefresh() {
        refresh();
    }

    public void refreshComplete() {
        refreshHeader.refreshComplete();
    }

    public void d() {
        refreshComplete();
    }

    public void stopRefreshing() {
        refreshComplete();
    }

    public void loadMoreComplete() {
        // Clears the guard so the next idle stop at the end can load again. After setNoMore(true)
        // the footer keeps the no-more text, otherwise it collapses.
        isLoadingData = false;
        footer.setState(isNoMore ? LoadingFooter.STATE_NO_MORE : LoadingFooter.STATE_COMPLETE);
    }

    public void a() {
        loadMoreComplete();
    }

    public void loadComplete() {
        loadMoreComplete();
    }

    /**
     * Ends a refresh or a load that is still running.
     */
    public void reset() {
        refreshComplete();
        loadMoreComplete();
    }

    public void setNoMore(boolean noMore) {
        // Also ends a running load. Passing false allows loading again and hides the footer.
        isLoadingData = false;
        isNoMore = noMore;
        footer.setState(noMore ? LoadingFooter.STATE_NO_MORE : LoadingFooter.STATE_COMPLETE);
    }

    public boolean isLoading() {
        // True while either a load-more or a refresh is running.
        return isLoadingData || refreshHeader.getState() == HomeRefreshHeader.STATE_REFRESHING;
    }

    /**
     * Rebinds the caller's item at position.
     */
    public void updateItem(int position) {
        if (wrapAdapter != null) {
            // Shifts by the wrapper rows: with two header views offset() is 3, so caller item 0 is
            // list position 3.
            wrapAdapter.notifyItemChanged(position + wrapAdapter.offset());
        }
    }

    /**
     * Tells the list that items were added to its data at position (an index of the data, not
     * counting the refresh header).
     */
    public void insertItems(List<?> items, int position) {
        if (wrapAdapter != null && items != null && !items.isEmpty()) {
            // Only the count of items is used. They must already be in the caller's data, or the
            // list and the data disagree.
            wrapAdapter.notifyItemRangeInserted(position + wrapAdapter.offset(), items.size());
        }
    }

    /**
     * Stops a running fling, e.g. when the page goes to the background.
     */
    public void pause() {
        stopScroll();
    }

    /**
     * Drops the listener, the header views and the link to the caller's adapter.
     */
    public void destroy() {
        loadingListener = null;
        headerViews.clear();
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
    }

    // ---- pull and load-more gestures ----

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // When no ACTION_DOWN was seen first, the first event becomes the reference, so its deltaY
        // is 0.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                // Skipped while refreshing, so the header stays at its resting height and the list
                // scrolls normally.
                if (pullRefreshEnabled && isOnTop() && refreshHeader.getState() != HomeRefreshHeader.STATE_REFRESHING) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0) {
                        // Returns without calling super, so the list itself does not scroll while
                        // the header takes the drag.
                        return false;
                    }
                }
                break;
            default:
                // Any action other than down or move, such as up or cancel, ends the drag.
                // releaseAction is true only when the header went past its content height from a
                // non-refreshing state.
                lastY = -1;
                if (pullRefreshEnabled && isOnTop() && refreshHeader.releaseAction() && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private boolean isOnTop() {
        // The header has a parent only while RecyclerView has row 0 laid out as a child, which is
        // taken as being at the top.
        return refreshHeader.getParent() != null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager layoutManager = getLayoutManager();
        // Load-more needs an idle list, a listener, loading enabled, no load or refresh running,
        // no no-more mark, and a layout manager and adapter.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || !loadingMoreEnabled
                || isNoMore || layoutManager == null || wrapAdapter == null
                || refreshHeader.getState() == HomeRefreshHeader.STATE_REFRESHING) {
            return;
        }
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // Staggered grids report one last position per span, and the largest counts. For spans
            // ending at 7 and 9, lastVisible is 9.
            lastVisible = positions[0];
            for (int position : positions) {
                lastVisible = Math.max(lastVisible, position);
            }
        } else {
            // Other layout managers never trigger load-more.
            return;
        }
        // Only a list that fills the screen and shows its last item loads more (the idle footer
        // has no height, so it never counts as visible).
        if (layoutManager.getChildCount() > 0 && lastVisible >= wrapAdapter.getItemCount() - 2
                && wrapAdapter.getItemCount() > layoutManager.getChildCount()) {
            // The guard and the footer are set before the callback, so a loadMoreComplete called
            // from inside onLoadMore leaves them correct.
            isLoadingData = true;
            footer.setState(LoadingFooter.STATE_LOADING);
            loadingListener.onLoadMore();
        }
    }

    // ---- listeners ----

    /**
     * Refresh and load-more callbacks; onLoadMore may be left out when loading more is off.
     */
    public interface LoadingListener {
        void onRefresh();

        /**
         * Empty by default, so a listener that only refreshes need not implement it.
         */
        default void onLoadMore() {
        }
    }

    public interface RefreshLoadListener extends LoadingListener {
    }

    /**
     * The callbacks under short names: a() refreshes, b() loads more.
     */
    public interface c extends LoadingListener {
        void a();

        void b();

        @Override
        default void onRefresh() {
            a();
        }

        @Override
        default void onLoadMore() {
            b();
        }
    }

    // ---- header and footer views ----

    /**
     * Pull header: its height follows the finger; past its content height a release starts the
     * refresh.
     */
    /**
     * Load-more footer: spinner and text while loading, text alone when there is no more data,
     * nothing (zero height) otherwise.
     */
    private static class LoadingFooter extends LinearLayout {
        /**
         * COMPLETE hides the footer, LOADING shows the spinner and the loading text, and NO_MORE
         * shows the text alone.
         */
        static final int STATE_LOADING = 0;
        static final int STATE_COMPLETE = 1;
        static final int STATE_NO_MORE = 2;

        private final LinearLayout content;
        private final ProgressBar progressBar;
        final TextView textView;
        private String loadingHint;
        private String noMoreHint;

        LoadingFooter(Context context) {
            super(context);
            loadingHint = context.getString(R.string.xrv_loading);
            noMoreHint = context.getString(R.string.xrv_no_more);
            content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
            content.setPadding(0, padding, 0, padding);
            progressBar = new ProgressBar(context);
            // With 14 dp padding, the spinner is 20 dp square and the text sits 7 dp to its right.
            int size = padding * 10 / 7;
            content.addView(progressBar, new LayoutParams(size, size));
            textView = new TextView(context);
            textView.setTextColor(getResources().getColor(R.color.xrv_hint_text));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = padding / 2;
            content.addView(textView, textParams);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Wrap-content height, so when the content is GONE the footer takes no space.
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void setHints(String loading, String noMore) {
            // A null or empty hint keeps the current text. New texts appear at the next setState.
            if (loading != null && loading.length() > 0) {
                loadingHint = loading;
            }
            if (noMore != null && noMore.length() > 0) {
                noMoreHint = noMore;
            }
        }

        void setState(int state) {
            // In COMPLETE the text is still set to the no-more hint but not shown.
            content.setVisibility(state == STATE_COMPLETE ? GONE : VISIBLE);
            progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            textView.setText(state == STATE_LOADING ? loadingHint : noMoreHint);
        }
    }

    // ---- adapter wrapper ----

    private static class SimpleHolder extends ViewHolder {
        /**
         * Marks the refresh header, header view and footer rows. The caller's holders are never of
         * this private class, so instanceof tells them apart.
         */
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Puts the refresh header, the header views and the footer around the caller's adapter and
     * passes the caller's change notifications on as they come: their positions are the list's
     * (a holder's getAdapterPosition), which already count the headers.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;
        /**
         * Each caller notification is passed on with the same positions and counts, without adding
         * offset().
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Passed on as a single move of fromPosition to toPosition, whatever itemCount is.
                notifyItemMoved(fromPosition, toPosition);
            }
        };

        /**
         * Keeps release() safe to call more than once, since both setAdapter and destroy call it.
         */
        private boolean registered;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(observer);
            registered = true;
        }

        void release() {
            if (registered) {
                registered = false;
                adapter.unregisterAdapterDataObserver(observer);
            }
        }

        /**
         * Wrapped position of the caller's first item.
         */
        int offset() {
            // One for the refresh header plus one per header view, so with no header views the
            // caller's item 0 is at position 1.
            return 1 + headerViews.size();
        }

        private boolean isInner(int position) {
            return position >= offset() && position < offset() + adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // The trailing 1 is the footer, which is always present. An empty caller adapter with
            // no header views still gives 2 rows.
            return offset() + adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                // Header views fill positions 1 to offset() - 1. With three header views, position
                // 2 maps to TYPE_HEADER_BASE + 1, which is index 1.
                return TYPE_HEADER_BASE + position - 1;
            }
            if (isInner(position)) {
                return adapter.getItemViewType(position - offset());
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            // Wrapper rows report NO_ID, and caller rows report the caller's own ids.
            return isInner(position) ? adapter.getItemId(position - offset()) : NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // The wrapper rows reuse single view instances. Each is removed from any previous
                // parent first, because a view can only have one parent.
                return new SimpleHolder(detach(refreshHeader));
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleHolder(detach(footer));
            }
            int headerIndex = viewType - TYPE_HEADER_BASE;
            // Only types matching a current header index are wrapper rows. Every other type goes
            // to the caller's adapter.
            if (headerIndex >= 0 && headerIndex < headerViews.size()) {
                return new SimpleHolder(detach(headerViews.get(headerIndex)));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Wrapper rows have nothing to bind, since their views manage their own content.
            if (isInner(position)) {
                adapter.onBindViewHolder(holder, position - offset());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (isInner(position)) {
                adapter.onBindViewHolder(holder, position - offset(), payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            adapter.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                // Headers and footer take a whole row.
                final GridLayoutManager gridManager = (GridLayoutManager) manager;
                final GridLayoutManager.SpanSizeLookup innerLookup = gridManager.getSpanSizeLookup();
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Wrapper rows take the whole row. In a 3-span grid a header spans 3, and
                        // caller items keep the earlier lookup with the offset removed.
                        return isInner(position) ? innerLookup.getSpanSize(position - offset()) : gridManager.getSpanCount();
                    }
                });
            }
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            adapter.onDetachedFromRecyclerView(recyclerView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (holder instanceof SimpleHolder) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                // In a staggered grid, the wrapper rows are made full-span when they attach.
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
                }
            } else {
                // Only the caller's holders are passed on, here and in the detach and recycle
                // callbacks below.
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof SimpleHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof SimpleHolder)) {
                adapter.onViewRecycled(holder);
            }
        }
    }
}
