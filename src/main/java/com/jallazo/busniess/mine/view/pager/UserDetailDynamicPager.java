/*
 * Shows one user's posts in a paged, pull-to-refresh list and keeps that list in step with
 * app-wide post events. Pages are requested with a counter that each successful load advances, and
 * the results replace or extend a list shared with DynamicAdapter. The pager registers with
 * AppEventBus when built and unregisters in onPageDestroy, so those two calls must stay paired.
 * Touch-down positions are mapped to one of six equal horizontal bands, and the band number is
 * passed to the adapter. Page show and hide resume or pause the adapter's playback.
 */
package com.jallazo.busniess.mine.view.pager;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.item.DynamicHeaderItem;
import com.jallazo.busniess.community.bean.item.DynamicInfoItem;
import com.jallazo.busniess.community.bean.item.DynamicItem;
import com.jallazo.busniess.community.bean.item.EmptyItem;
import com.jallazo.busniess.community.api.CommentCallbacks;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.ui.view.adapter.DynamicAdapter;
import com.jallazo.busniess.community.ui.view.pager.CommunityTabBasePager;
import com.jallazo.busniess.community.ui.view.widget.CommunityErrorView;
import com.jallazo.busniess.mine.api.UserDynamicApi;
import com.jallazo.busniess.screenlog.BlockInfo;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * @Description: 用户动态页面
 */
public class UserDetailDynamicPager extends CommunityTabBasePager implements Observer {

    private RelativeLayout rootLayout;  //根布局
    private CommunityErrorView errorView;  //错误视图

    private boolean initialized; //是否已初始化

    private String userId; //用户id
    /**
     * The same list instance is handed to DynamicAdapter, so every change made here must be
     * followed by a notify call.
     */
    private List<DynamicItem> dynamicList = new ArrayList<>(); //数据集合
    private LinearLayoutManager layoutManager;
    private String lastCursor = ""; //上一次下标
    private int rootHeight; //根布局高度
    private Map<Integer, BlockInfo> blockMap = new HashMap<>(); //日志模块数据
    private long lastRefreshTime = 0; // 上一次刷新时间
    /**
     * Starts at 1, goes back to 1 on pull-to-refresh, and rises by one after each successful
     * response, so load-more asks for the next page.
     */
    private int pageIndex = 1;//页数

    public UserDetailDynamicPager(@NonNull FragmentActivity context, String userId) {
        super(context);
        this.userId = userId;
        initView(context);
        AppEventBus.getInstance().addObserver(this);
    }

    private void initView(FragmentActivity context) {
        activity = context;
        inflate(context, R.layout.pager_user_dynamic_list, this);
        recyclerView = findViewById(R.id.recyclerView);
        rootLayout = findViewById(com.m7.imkfsdk.R.id.rl_root);
        errorView = findViewById(R.id.error_view);
        errorView.setOnErrorClickListener(new CommunityErrorView.ErrorClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });
        recyclerView.setFootHint("", "我是有底线的");
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the refresh response replace the list rather than
                // extend it.
                lastCursor = "";
                pageIndex = 1;
                UserDynamicApi.requestDynamics(String.valueOf(pageIndex), "10", userId, dataCallback);
            }

            @Override
            public void onLoadMore() {
                UserDynamicApi.requestDynamics(String.valueOf(pageIndex), "10", userId, dataCallback);
            }
        });
        // The adapter is created after the layout manager and loading listener are set, and it
        // receives dynamicList directly.
        adapter = new DynamicAdapter(this.activity, dynamicList, recyclerView);
        recyclerView.setAdapter(adapter);
        initBlocks();
    }

    /**
     * 初始化日志模块
     */
    protected void initBlocks() {
        // Posting waits until layout has run, so getMeasuredHeight returns the real height rather
        // than 0.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                rootHeight = rootLayout.getMeasuredHeight();
                // Integer division can leave a few pixels at the bottom uncovered, e.g. a height
                // of 605 gives bands of 100 and leaves 5 pixels outside every band.
                int eachHeight = rootHeight / 6;
                int top = rootLayout.getTop();
                // Keys run downward from the top, so with a height of 600 and top 0, key 6 covers
                // 0 to 100, key 5 covers 100 to 200, and key 1 covers 500 to 600.
                for (int i = 6; i > 0; i--) {
                    BlockInfo blockInfo = new BlockInfo();
                    blockInfo.setTop(top);
                    top += eachHeight;
                    blockInfo.setBottom(top);
                    blockMap.put(i, blockInfo);
                }
                adapter.setPendingPosition(rootHeight);
                adapter.setBlockInfoMap(blockMap);
            }
        });
    }

    /**
     * 日志监听
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The size check skips band lookup until initBlocks' posted runnable has filled all six
        // entries.
        if (event.getAction() == MotionEvent.ACTION_DOWN && blockMap.size() == 6) {
            float y = event.getY();
            // Bounds are inclusive and neighbouring bands share an edge, so y = 100 matches key 5
            // before key 6 because the scan starts at key 1.
            for (int i = 1; i <= 6; i++) {
                BlockInfo blockInfo = blockMap.get(i);
                if (blockInfo != null) {
                    if (blockInfo.getTop() <= y && y <= blockInfo.getBottom()) {
                        adapter.setExtraString(String.valueOf(i));
                        break;
                    }
                }
            }
        }
        // The event is always passed on, so recording the band never changes how touches are
        // handled.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        recyclerView.startRefresh();
    }

    /**
     * 移除类型为1和2的条目
     */
    private void removeLoadingItems() {
        Iterator<DynamicItem> iterator = dynamicList.iterator();
        while (iterator.hasNext()) {
            DynamicItem item = iterator.next();
            // Items are removed through the iterator so the list can change during the loop
            // without a ConcurrentModificationException.
            if (item.getType() == 1 || item.getType() == 2) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 距上次超过5分钟则更新刷新时间
     */
    private void refreshIfStale() {
        if (SystemClock.elapsedRealtime() - lastRefreshTime >= 300_000L) {
            lastRefreshTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onPageShow(boolean isFirstIn) {
        super.onPageShow(isFirstIn);
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The first show while online triggers a refresh and later shows skip it, but an
            // offline show leaves the flag false so the next online show still loads.
            if (!initialized){
                refreshData();
                errorView.setVisibility(GONE);
                initialized = true;
            }
            adapter.resumePlayback();
            refreshIfStale();
        } else {
            // While offline, the list is emptied and the error view is shown; tapping the error
            // view asks for a refresh again.
            dynamicList.clear();
            adapter.notifyDataSetChanged();
            errorView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPageHide(boolean isFirstIn) {
        super.onPageHide(isFirstIn);
        adapter.pausePlayback();
    }

    /**
     * 退出释放
     */
    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // This removes the registration made in the constructor, so the bus stops delivering
        // events to a destroyed page.
        AppEventBus.getInstance().deleteObserver(this);
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        recyclerView.stopRefreshing();
    }

    /**
     * 新动态
     */
    @Override
    public void onNewDynamic(DynamicInfo dynamicInfo) {
        super.onNewDynamic(dynamicInfo);
        errorView.setVisibility(GONE);
        removeLoadingItems();
        DynamicInfoItem dynamicInfoItem = new DynamicInfoItem();
        dynamicInfoItem.setDynamicInfo(dynamicInfo);
        // The new item goes right after the first header item, or at index 0 if there is none;
        // with a header at index 0 it lands at index 1.
        int position = 0;
        for (int i = 0; i < dynamicList.size(); i++) {
            DynamicItem bean = dynamicList.get(i);
            if (bean instanceof DynamicHeaderItem) {
                position = i + 1;
                break;
            }
        }
        dynamicInfoItem.setType(7);
        dynamicList.add(position, dynamicInfoItem);
        // The notified position is one past the list index, the same +1 offset used when load-more
        // results are announced.
        adapter.notifyItemInserted(position + 1);
        recyclerView.smoothScrollToPosition(position);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.releaseVideo();
            }
        });
    }

    /**
     * 接收消息
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            // Events with other codes, or with data that is not a DynamicInfo, are ignored.
            switch (event.getCode()) {
                case 199: //新增动态
                    if (event.getData() instanceof DynamicInfo) {
                        onNewDynamic((DynamicInfo) event.getData());
                    }
                    break;
                case 188: //更新动态
                    if (event.getData() instanceof DynamicInfo) {
                        DynamicInfo dynamicInfo = (DynamicInfo) event.getData();
                        adapter.updateDynamic(dynamicInfo);
                    }
                    break;
                case 189: //删除动态
                    if (event.getData() instanceof DynamicInfo) {
                        DynamicInfo dynamicInfo = (DynamicInfo) event.getData();
                        adapter.removeDynamic(dynamicInfo);
                    }
                    break;
            }
        }
    }

    /**
     * 数据回调
     */
    private CommentCallbacks.CommentListCallback dataCallback = new CommentCallbacks.CommentListCallback<DynamicInfo>() {
        @Override
        public void onRefreshSuccess(String cursor, List<DynamicInfo> data) {
            // The counter only advances on success, so a failed request repeats the same page on
            // the next attempt.
            pageIndex++;
            lastCursor = cursor;
            recyclerView.refreshComplete();
            recyclerView.setNoMore(false);
            errorView.setVisibility(GONE);
            List<DynamicItem> dynamicItems = DynamicFormatter.format(data, 7);
            // A non-empty page replaces the whole list and re-enables load-more; an empty or null
            // result leaves a single EmptyItem and turns load-more off.
            if (dynamicItems != null && dynamicItems.size() > 0) {
                recyclerView.setLoadingMoreEnabled(true);
                dynamicList.clear();
                dynamicList.addAll(dynamicItems);
                adapter.notifyDataSetChanged();
                // releaseVideo is posted so it runs after the list has re-laid out with the new
                // items.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.releaseVideo();
                    }
                });
            } else {
                recyclerView.setLoadingMoreEnabled(false);
                dynamicList.clear();
                DynamicItem emptyItem = new EmptyItem();
                dynamicList.add(emptyItem);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoadMoreSuccess(String cursor, List<DynamicInfo> data) {
            pageIndex++;
            lastCursor = cursor;
            recyclerView.loadMoreComplete();
            List<DynamicItem> dynamicItems = DynamicFormatter.format(data, 7);
            if (dynamicItems != null && dynamicItems.size() > 0) {
                dynamicList.addAll(dynamicItems);
                // The start index is the old size plus one: appending 5 items to a list of 5 gives
                // size 10, so the range starts at 10 - 5 + 1 = 6.
                adapter.notifyItemRangeInserted(dynamicList.size() - dynamicItems.size() + 1, dynamicItems.size());
            } else {
                // An empty page marks the end of the list, and load-more stays off until a refresh
                // calls setNoMore(false).
                recyclerView.setNoMore(true);
            }
        }

        @Override
        public void onError(int type, String errMsg) {
            // Type 1 is handled as a failed refresh, which replaces the list with an EmptyItem;
            // type 2 only ends the load-more spinner and keeps existing items; other types do
            // nothing.
            if (type == 1) {
                recyclerView.refreshComplete();
                dynamicList.clear();
                DynamicItem emptyItem = new EmptyItem();
                dynamicList.add(emptyItem);
                adapter.notifyDataSetChanged();
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.releaseVideo();
                    }
                });
            } else if (type == 2) {
                recyclerView.loadMoreComplete();
            }
        }
    };

}
