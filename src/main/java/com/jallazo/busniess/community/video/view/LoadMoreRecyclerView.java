/*
 * Wraps whatever adapter is set in a private adapter that adds one footer row, and asks a listener
 * for more data when scrolling stops near the end. setAdapter wraps the given adapter and hooks a
 * proxy observer onto it, so its change notifications reach the wrapper; getAdapter returns the
 * unwrapped one. On each idle scroll state, the last visible position is found for linear, grid or
 * staggered layouts and compared with the item count. A match sets isLoadingMore, shows the
 * footer's loading state and calls onLoadMore. The caller then calls loadMoreComplete or setNoMore
 * to hide the footer and allow or block the next request.
 */
package com.jallazo.busniess.community.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * 带上拉加载更多的RecyclerView
 */
public class LoadMoreRecyclerView extends RecyclerView {
    /**
     * Built hidden in init. setFootView can replace it, but the footer holder wraps whichever view
     * is current when that holder is created.
     */
    private LoadingMoreFooterView footView;
    /**
     * How many trailing positions count as the end. With 21 wrapped items and a value of 1,
     * loading starts once position 20, the footer, is visible.
     */
    private int preloadCount = 1;
    private boolean hasNoMore = false;
    /**
     * Blocks repeated onLoadMore calls until the caller reports completion.
     */
    private boolean isLoadingMore = false;
    private WrapperAdapter wrapperAdapter;
    private final AdapterDataObserver dataObserver = new ProxyDataObserver();
    
    public LoadMoreRecyclerView(Context context) {
        super(context);
        init();
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        footView = new LoadingMoreFooterView(getContext());
        footView.setVisibility(View.GONE);
    }

    public void setFootView(LoadingMoreFooterView footView) {
        this.footView = footView;
    }

    private int findMaxPosition(int[] positions) {
        // Staggered layouts report one last-visible position per span, and the largest is taken,
        // so [7, 9] gives 9. The array must not be empty.
        int maxPosition = positions[0];
        for (int temp : positions) {
            if (temp > maxPosition) {
                maxPosition = temp;
            }
        }
        return maxPosition;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The proxy observer is detached from the previous inner adapter first, so it stops
        // forwarding changes from an adapter no longer shown.
        if (wrapperAdapter != null && wrapperAdapter.getInnerAdapter() != null) {
            wrapperAdapter.getInnerAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        // A wrapper is made even for a null adapter; it then holds only the footer.
        wrapperAdapter = new WrapperAdapter(adapter);
        super.setAdapter(wrapperAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Forces one full refresh of the wrapper after the swap.
        dataObserver.onChanged();
    }

    @Override
    public Adapter getAdapter() {
        // Callers get the adapter they set, not the wrapper, so the positions they see leave out
        // the footer.
        return wrapperAdapter != null ? wrapperAdapter.getInnerAdapter() : null;
    }

    // 适用于GridLayoutManager时上拉加载更多占一行
    @Override
    public void setLayoutManager(LayoutManager manager) {
        super.setLayoutManager(manager);
        // Applied only when an adapter is already set; otherwise the wrapper's
        // onAttachedToRecyclerView installs the same full-row footer lookup.
        if (wrapperAdapter != null) {
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager gridManager = (GridLayoutManager) manager;
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return wrapperAdapter.isFooterPosition(position) ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checks run only when scrolling comes to rest, a listener exists, and no request is
        // pending or marked finished.
        if (state == RecyclerView.SCROLL_STATE_IDLE && loadingListener != null && !isLoadingMore && !hasNoMore) {
            LayoutManager layoutManager = getLayoutManager();
            int lastVisibleItemPosition;
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] positions = new int[staggeredLayoutManager.getSpanCount()];
                staggeredLayoutManager.findLastVisibleItemPositions(positions);
                lastVisibleItemPosition = findMaxPosition(positions);
            } else {
                // Any manager other than grid or staggered must be a LinearLayoutManager for this
                // cast to succeed.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }

            // The wrapped count includes the footer, so 20 data items give 21.
            int itemCount = wrapperAdapter != null ? wrapperAdapter.getItemCount() : layoutManager.getItemCount();
            //有可见项且有数据，最后一个可见位置已到预加载位置，且数据数量不少于屏幕可见数量时加载更多
            if (layoutManager.getChildCount() > 0 && layoutManager.getItemCount() > 0
                    && lastVisibleItemPosition >= itemCount - preloadCount && itemCount >= layoutManager.getChildCount()) {
                // The flag is set before notifying, so a second idle event during the request
                // cannot start another.
                isLoadingMore = true;
                footView.showLoading();
                loadingListener.onLoadMore();
            }
        }
    }


    private LoadingListener loadingListener;
    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void loadMoreComplete() {
        // Clearing the pending flag lets the next idle scroll at the end request again.
        isLoadingMore = false;
        footView.setVisibility(View.GONE);
    }

    public void setNoMore(boolean noMore) {
        isLoadingMore = false;
        // While true, onScrollStateChanged never requests more; passing false turns loading back
        // on.
        hasNoMore = noMore;
        footView.setVisibility(View.GONE);
    }

    private int getHeaders_includingRefreshCount() {
        return 1;
    }

    /**
     * The footer always comes after the inner items, so inner positions equal wrapper positions
     * and ranges are forwarded unchanged.
     */
    private class ProxyDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            if (wrapperAdapter != null) {
                wrapperAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapperAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    }

    private class WrapperAdapter extends RecyclerView.Adapter<ViewHolder>{
        private Adapter innerAdapter;

        public WrapperAdapter(Adapter adapter) {
            this.innerAdapter = adapter;
        }

        public Adapter getInnerAdapter() {
           return innerAdapter;
        }

        /**
         * The footer is always the last position; with no inner adapter it is position 0.
         */
        public boolean isFooterPosition(int position) {
            return position == getItemCount() - 1;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 10001 is the footer type returned by getItemViewType. An inner adapter using the
            // same type value would have its rows built as the footer.
            if (viewType == 10001) {
                return new FooterViewHolder(LoadMoreRecyclerView.this.footView);
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The footer has nothing to bind; every other position goes to the inner adapter with
            // the same index.
            if (innerAdapter != null && ! isFooterPosition(position)) {
                innerAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position,@NonNull List<Object> payloads) {
            if (innerAdapter != null && ! isFooterPosition(position)) {
                // An empty payload list means a full rebind, following RecyclerView's convention.
                if (payloads.isEmpty()) {
                    innerAdapter.onBindViewHolder(holder, position);
                } else {
                    innerAdapter.onBindViewHolder(holder, position, payloads);
                }
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer; a null inner adapter still yields the footer alone.
            return innerAdapter == null ? 1 : innerAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isFooterPosition(position)) {
                return 10001;
            }
            return innerAdapter != null ? innerAdapter.getItemViewType(position) : 0;
        }

        @Override
        public long getItemId(int position) {
            if (innerAdapter != null && position - 1 >= 0 && position - 1 < innerAdapter.getItemCount()) {
                return innerAdapter.getItemId(position - 1);
            }
            return -1;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            final LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
                // Makes the footer fill a whole grid row while each inner item takes one span.
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isFooterPosition(position) ? gridManager.getSpanCount() : 1;
                    }
                });
            }
            if (innerAdapter != null) {
                innerAdapter.onAttachedToRecyclerView(recyclerView);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            if (innerAdapter != null) {
                innerAdapter.onDetachedFromRecyclerView(recyclerView);
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

            // In staggered grids the footer's layout params get full span, so it stretches across
            // all columns.
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams
                    && isFooterPosition(holder.getLayoutPosition())) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                params.setFullSpan(true);
            }

            // Footer holders are kept out of the inner adapter's lifecycle callbacks because that
            // adapter never created them.
            if (! (holder instanceof FooterViewHolder)) {
                innerAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (! (holder instanceof FooterViewHolder)) {
                innerAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (! (holder instanceof FooterViewHolder)) {
                innerAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            return innerAdapter.onFailedToRecycleView(holder);
        }

        @Override
        public void unregisterAdapterDataObserver(@NonNull AdapterDataObserver observer) {
            if (innerAdapter == null) {
                super.unregisterAdapterDataObserver(observer);
                return;
            }
            innerAdapter.unregisterAdapterDataObserver(observer);
        }

        @Override
        public void registerAdapterDataObserver(@NonNull AdapterDataObserver observer) {
            // With an inner adapter, observers registered on the wrapper go to the inner adapter
            // instead, so the RecyclerView hears its notifications directly. Without one, they
            // stay on the wrapper.
            if (innerAdapter == null) {
                super.registerAdapterDataObserver(observer);
                return;
            }
            innerAdapter.registerAdapterDataObserver(observer);
        }

        private class FooterViewHolder extends ViewHolder {
            public  FooterViewHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Called once per triggered load; the implementer answers with loadMoreComplete or setNoMore
     * to clear the pending state.
     */
    public interface LoadingListener {
        void onLoadMore();
    }
}
