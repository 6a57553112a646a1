/*
 * Shows a paged single-column list of game rooms fetched through GameListApi, with the same load
 * cycle as the CP room pager but no banners. requestData starts a fetch using currentPageId, and
 * this pager receives the result as the RoomListCallback. An empty currentPageId marks a first
 * page, which replaces roomBeans, while a later page is appended. onPageShow triggers the first
 * load and keeps a five-minute auto refresh running through refreshHandler, which onPageHide and
 * every new request cancel.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.lib.common.utils.DisplayUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.family.activity.FamilyDetailsActivity;
import com.jallazo.busniess.main.adapter.MainGameRoomAdapter;
import com.jallazo.busniess.main.adapter.VLeftDividerItemDecoration;
import com.jallazo.busniess.main.api.GameListApi;
import com.jallazo.busniess.main.bean.MainCPRoomBean;
import com.jallazo.busniess.main.callback.LoadMoreCallback;
import com.jallazo.busniess.screenlog.LogBaseEntity;
import com.jallazo.busniess.screenlog.ScreenLogger;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MainSubGameRoomListPager extends BaseMainRoomListPager implements GameListApi.RoomListCallback {
    protected RecycleEmptyView emptyView;
    private MainNewGameRoomListPager parentPager;
    private Activity activity;
    private LinearLayoutManager layoutManager;
    private XRecyclerView recyclerView;
    private MainGameRoomAdapter adapter;
    /**
     * Passed to the adapter by reference, so it is changed in place and each change is followed by
     * a notify.
     */
    private List<MainCPRoomBean> roomBeans = new ArrayList<>();
    private String channelId;
    private boolean isLoading;
    /**
     * Drives both the 10 ms duplicate-call guard and the five-minute refresh timing.
     */
    private long lastRequestTime;
    /**
     * Empty means the next response replaces the list; otherwise it holds the page id from the
     * previous response, used to fetch the next page.
     */
    private String currentPageId = "";
    /**
     * Runs on the main thread, and each message triggers a full reload; pending messages are
     * cleared before every post, so at most one refresh waits.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestData(false);
        }
    };

    /**
     * roomType "2" selects the main game tracking tag and leaves the empty view in place; any
     * other value uses the family detail tag and moves the empty view up by 230 dp. inflateLayout
     * must run first because it assigns the views read below.
     */
    public MainSubGameRoomListPager(FragmentActivity context, MainNewGameRoomListPager parentPager, String roomType, String channelId) {
        super(context);
        this.channelId = channelId;
        this.parentPager = parentPager;
        this.roomType = roomType;
        inflateLayout(context);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        if ("2".equals(roomType)) {
            setPointIdType("main_game");
            layoutParams.topMargin = 0;
        } else {
            setPointIdType("family_detail_game");
            recyclerView.setPullRefreshEnabled(false);
            layoutParams.topMargin = -DisplayUtils.dp2px(230);
        }
    }


    private void inflateLayout(FragmentActivity context) {
        this.activity = context;
        inflate(context, R.layout.pager_common_list, this);
        initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);

        emptyView = findViewById(R.id.view_empty);

        emptyView.setEmptyImageResource(com.m7.imkfsdk.R.drawable.main_empty_icon);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VLeftDividerItemDecoration(DisplayUtils.dp2px(16), DisplayUtils.dp2px(0), 0, 1));
        adapter = new MainGameRoomAdapter(activity, roomBeans, roomType);
        // Both this callback and the XRecyclerView listener ask for the next page; the isLoading
        // guard in requestData prevents a second concurrent fetch.
        adapter.setLoadMoreCallback(new LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                requestData(true);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.setFootViewText("", "已加载全部哦~");
        recyclerView.setNoMoreTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_999999));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                requestData(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ScreenLogger.get(getPointIdType()).onScrollStateChanged(newState);
            }
        });
        emptyView.setEmptyText("");
        emptyView.setEmptyTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_C8CACC));
        emptyView.setVisibility(View.VISIBLE);

    }

    /**
     * The first show loads immediately. Later shows reload when five minutes have passed since the
     * last request, and otherwise wait for the remainder; for example, a request 60000 ms ago
     * gives a delay of 240000 ms. A non-positive elapsed time falls back to the full five minutes.
     */
    @Override
    public void onPageShow(boolean isFirstShow) {
        super.onPageShow(isFirstShow);
        if (!firstLoad) {
            if (System.currentTimeMillis() - lastRequestTime >= 5 * 60 * 1000) {
                requestData(false);
            } else {
                refreshHandler.removeCallbacksAndMessages(null);
                long delay = System.currentTimeMillis() - lastRequestTime;
                if (delay <= 0 || delay >= 5 * 60 * 1000) {
                    delay = 5 * 60 * 1000;
                } else {
                    delay = 5 * 60 * 1000 - delay;
                }
                refreshHandler.sendEmptyMessageDelayed(0, delay);
            }
        } else {
            firstLoad = false;
            requestData(false);
        }

    }

    @Override
    public void onPageHide(boolean isFirstShow) {
        super.onPageHide(isFirstShow);
        refreshHandler.removeCallbacksAndMessages(null);
    }

    public void refresh() {
        requestData(false);
    }

    /**
     * Ignored while a fetch is in flight or within 10 ms of the previous one. A fresh load clears
     * currentPageId so the response replaces the list; sending the request cancels any scheduled
     * refresh until a callback reschedules it.
     */
    private void requestData(boolean loadMore) {
        if (System.currentTimeMillis() - lastRequestTime < 10
                || isLoading) {
            return;
        }
        if (!loadMore) {
            currentPageId = "";
        }
        lastRequestTime = System.currentTimeMillis();
        refreshHandler.removeCallbacksAndMessages(null);
        isLoading = true;
        // Inside the family details screen, the family id is read from that activity before each
        // request.
        if (activity instanceof FamilyDetailsActivity) {
            familyId = ((FamilyDetailsActivity) activity).getGroupId2();
        }
        GameListApi.requestRoomList(currentPageId, roomType, familyId, channelId, this);

    }


    @Override
    public void onDataLoaded(List<MainCPRoomBean> data, String pageId, String respBatchId, String batchPageNum) {
        isLoading = false;
        if (TextUtils.isEmpty(currentPageId)) {
            parentPager.finishRefresh();
            recyclerView.refreshComplete();
            roomBeans.clear();
            adapter.notifyDataSetChanged();
            recyclerView.setNoMore(false);
        } else {
            recyclerView.loadMoreComplete();
            if (roomBeans.size() > 0) {
                if (data.size() == 0) {
                    recyclerView.setNoMore(true);
                } else {
                    recyclerView.setNoMore(false);
                }
            } else {
                recyclerView.setNoMore(false);
            }
        }
        // Each room gets an exposure log record with the batch id, the page number and its 1-based
        // index within this response.
        for (int i = 0; i < data.size(); i++) {
            LogBaseEntity logBaseEntity = new LogBaseEntity();
            logBaseEntity.setPointIdType(getPointIdType());
            logBaseEntity.setId(data.get(i).getId());
            logBaseEntity.setAccid(data.get(i).getAccid());
            logBaseEntity.setRespbatchid(respBatchId);
            logBaseEntity.setBatchpgnum(batchPageNum);
            logBaseEntity.setBatchidx((i + 1) + "");
            data.get(i).setLogBaseEntity(logBaseEntity);
        }
        // Appending, notifying and exposure reporting happen only when this response has rooms; an
        // empty first page was already notified by the clear above.
        if (data.size() > 0) {
            roomBeans.addAll(data);
            adapter.notifyDataSetChanged();
            reportExposure(recyclerView);
        }
        // Posted to run after this callback; it returns a refreshed list to the top and resets the
        // parent's app bar offset.
        if (TextUtils.isEmpty(currentPageId)) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                    parentPager.resetAppBarOffset();
                }
            });
        }
        // Updated only after the first-page checks above, which depend on the old value.
        currentPageId = pageId;
        if (roomBeans.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (visible) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);
        }
        adapter.setLoadingMore(false);
    }

    /**
     * Ends the refresh or load-more indicator without touching roomBeans or currentPageId, so the
     * shown list stays and a retry asks for the same page. Non-empty messages are shown as a
     * toast, and the auto refresh is rescheduled while the page is visible.
     */
    @Override
    public void onLoadFailed(String msg) {
        isLoading = false;
        if (TextUtils.isEmpty(currentPageId)) {
            parentPager.finishRefresh();
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
        adapter.setLoadingMore(false);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
        if (roomBeans.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (visible) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);
        }
    }


}
