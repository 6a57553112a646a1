/*
 * Shows a pull-to-refresh list of wedding items for one wedding type, fetched through
 * WeddingManager and drawn by WeddingListAdapter from a list the pager shares with it. The
 * constructor inflates the layout, and setupViews wires the views and starts the first load. After
 * that, pull-to-refresh, reload() and onPageShow each reset the cursor and load again. Every
 * request goes through loadWeddings, whose callback replaces the list when the cursor is empty and
 * appends to it otherwise, then stores the next-page cursor and toggles the empty view.
 */
package com.jallazo.busniess.chatroom.dialog.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.RequestCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.busniess.chatroom.adapter.WeddingListAdapter;
import com.jallazo.busniess.chatroom.bean.WeddingItemBean;
import com.jallazo.busniess.chatroom.manager.WeddingManager;
import com.jallazo.busniess.main.adapter.VDividerItemDecoration;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WeddingListPager extends BasePager {
    private Activity activity;
    private XRecyclerView recyclerView;
    private WeddingListAdapter adapter;
    private String cursor;
    /**
     * The same instance is given to the adapter, so the callback changes it in place; assigning a
     * new list here would detach it from the adapter.
     */
    private List<WeddingItemBean> items = new ArrayList<>();
    private RecycleEmptyView emptyView;
    /**
     * Sent to both the adapter and the request; 1 and 2 also pick the today or this-week empty
     * text, and any other value leaves that text blank.
     */
    private int weddingType;

    public WeddingListPager(@NonNull Activity context, int type) {
        super(context);
        activity = context;
        weddingType = type;
        // Inflation must come first because setupViews looks up its views by id.
        inflate(context, R.layout.pager_wedding_list, this);

        setupViews(context);
    }

    private void setupViews(Context context) {
        recyclerView = (XRecyclerView)findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.view_empty);
        emptyView.setEmptyImageResource(R.drawable.wedding_list_empty);
        emptyView.setEmptyText("");
        if (weddingType == 1) {
            emptyView.setEmptyText("今日暂无婚礼哦~");
        } else if (weddingType == 2) {
            emptyView.setEmptyText("本周暂无婚礼哦~");
        }
        if (emptyView.getEmptyTextView().getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) emptyView.getEmptyTextView().getLayoutParams()).topMargin = 0;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VDividerItemDecoration(0, DensityUtil.dp2px(2)));

        adapter = new WeddingListAdapter(context, weddingType, items);
        recyclerView.setAdapter(adapter);

        // Load-more starts disabled and every success branch disables it again, so only
        // pull-to-refresh fetches new data from the list.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                cursor = "";
                loadWeddings();
            }

            @Override
            public void onLoadMore() {
                loadWeddings();
            }
        });

        emptyView.setVisibility(View.VISIBLE);
        reload();
    }

    public void reload() {
        cursor = "";
        loadWeddings();
    }

    /**
     * Time of the last request that passed the throttle; a call within 50 ms of it returns early.
     * For example, a load at t=1000 ms causes an onPageShow at t=1030 ms to be dropped, although
     * that call has already reset the cursor.
     */
    protected long lastLoadTime = 0;
    private void loadWeddings() {
        //防止短时间内重复请求
        if (System.currentTimeMillis() - lastLoadTime < 50) {
            return;
        }
        lastLoadTime = System.currentTimeMillis();

        // The callback reads the cursor field when the response arrives, not the value that was
        // sent, so a cursor reset in between makes a load-more response be handled as a refresh.
        WeddingManager.requestWeddingList(weddingType, cursor, new RequestCallback<List<WeddingItemBean>>() {
            @Override
            public void onSuccess(List<WeddingItemBean> items, String nextPage) {
                if (TextUtils.isEmpty(cursor)) {
                    recyclerView.refreshComplete();
                    WeddingListPager.this.items.clear();
                } else {
                    recyclerView.loadMoreComplete();
                }
                if (items.size() > 0) {
                    WeddingListPager.this.items.addAll(items);
                    adapter.notifyDataSetChanged();
                    recyclerView.setLoadingMoreEnabled(false);
                } else if (WeddingListPager.this.items.size() > 0 && WeddingListPager.this.items.size() == 0) { //没有更多
                    recyclerView.setFootViewText("", "没有更多了！");
                    recyclerView.setNoMore(true);
                    recyclerView.setLoadingMoreEnabled(false);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                cursor = nextPage;
                if (WeddingListPager.this.items.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
                // A failure leaves the cursor unchanged, so the next load asks for the same page;
                // existing items stay, and the empty view shows only if none were loaded.
                if (TextUtils.isEmpty(cursor)) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                if (WeddingListPager.this.items.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onPageShow(boolean isVisible) {
        super.onPageShow(isVisible);
        // Each show restarts from the first page, whatever isVisible is.
        cursor = "";
        loadWeddings();
    }

    @Override
    public void onPageHide(boolean hidden) {
        super.onPageHide(hidden);
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
    }
}
