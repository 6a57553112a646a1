/*
 * Shows the community dynamic feed in a pull-to-refresh list under a collapsing top area with a
 * topic view. Refresh and load-more both request pages through CommunityCallbacks, using the
 * lastId cursor and filterOption. The dataCallback then rewrites the items list, which is shared
 * with DynamicAdapter. When not embedded, a banner row is placed in the list from the banner API.
 * On each touch-down, the pager reports to the adapter which of six horizontal screen bands was
 * touched. It also listens on the app event bus to add, update or remove dynamics, and it pauses
 * or resumes playback as the page is shown or hidden.
 */
package com.jallazo.busniess.community.ui.view.pager;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.banner.callback.BannerCallback;
import com.jallazo.busniess.banner.api.BannerApi;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.stream.BannerDynamicItem;
import com.jallazo.busniess.community.bean.item.DynamicHeaderItem;
import com.jallazo.busniess.community.bean.item.DynamicInfoItem;
import com.jallazo.busniess.community.bean.item.DynamicItem;
import com.jallazo.busniess.community.bean.item.EmptyItem;
import com.jallazo.busniess.community.request.CommunityCallbacks;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.ui.view.adapter.DynamicAdapter;
import com.jallazo.busniess.community.ui.view.widget.CommunityErrorView;
import com.jallazo.busniess.community.ui.view.widget.DynamicListTopicView;
import com.jallazo.busniess.main.view.pager.MainCommunityPager;
import com.jallazo.busniess.main.view.widget.RefreshCoordinatorLayout;
import com.jallazo.busniess.screenlog.BlockInfo;
import com.jallazo.busniess.screenlog.ScreenLogger;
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
 * 社区动态页面
 */
public class CommunityDynamicPager extends CommunityTabBasePager implements Observer{

    private AppBarLayout appBarLayout;
    private LinearLayout topContainer;
    private DynamicListTopicView topicView;
    private View topBg;
    /**
     * Starts at -1 so the first app-bar offset always counts as a change. onPageShow reads it too,
     * and its absolute value of 1 lets the topic view show before any scroll.
     */
    private int lastOffset = -1;
    private CommunityErrorView errorView;
    private RefreshCoordinatorLayout refreshLayout;
    private boolean embedded;
    /**
     * Keys 1 to 6 map to equal-height bands of the root view. The map is filled once the layout
     * has been measured.
     */
    private Map<Integer, BlockInfo> blockInfos = new HashMap<>();
    private LinearLayoutManager layoutManager;
    private int measuredHeight;
    private RelativeLayout rootView;

    /**
     * The same list instance is handed to DynamicAdapter, so every change here must be followed by
     * an adapter notification.
     */
    private List<DynamicItem> items = new ArrayList<>();
    /**
     * Paging cursor sent with each request. The empty string asks for the first page and is reset
     * before every refresh.
     */
    private String lastId = "";
    /**
     * Zero lets the first staleness check pass once elapsedRealtime has reached five minutes.
     */
    private long lastRefreshTime = 0;
    private List<BannerBean> banners = new ArrayList<>();
    /**
     * Sent with each list request. It is set from the account gender at the end of initView and
     * can be changed later through applyFilter.
     */
    private int filterOption = 0;

    private CommunityCallbacks.CommunityListCallback dataCallback = new CommunityCallbacks.CommunityListCallback<DynamicInfo>() {

        @Override
        public void onRefreshSuccess(String id, List<DynamicInfo> data) {
            // A successful refresh resets paging state: the no-more flag is cleared and the cursor
            // is replaced by the returned id.
            stopRefresh();
            lastId = id;
            recyclerView.refreshComplete();
            recyclerView.setNoMore(false);
            errorView.setVisibility(GONE);
            List<DynamicItem> itemList = DynamicFormatter.toItems(data);
            if (itemList != null && itemList.size() > 0) {
                recyclerView.setLoadingMoreEnabled(true);
                items.clear();
                items.addAll(itemList);
                adapter.notifyDataSetChanged();
                // Posted so the scroll-to-top and the app-bar reset run after the adapter has
                // rebuilt the rows.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // scroll to top
                        recyclerView.scrollToPosition(0);
                        resetAppBarOffset();
                        adapter.releaseVideo();
                    }
                });
                addLayoutReport(recyclerView);
                topicView.refresh();

                //插入banner
                if (!embedded) {
                    // After the clear, items holds only the new page, so the range is 0 up to the
                    // page size. With 10 data entries mapped to 10 items, an after_x of 3
                    // qualifies and one of 10 does not.
                    int afterX = banners.size() > 0 ? banners.get(0).getAfter_x() : -1;
                    if (afterX >= items.size() - data.size() && afterX < items.size()) {
                        insertBannerItem();
                    }
                }
            } else {
                //空页面
                recyclerView.setLoadingMoreEnabled(false);
                // An empty page is shown as a single EmptyItem, and load-more is turned off so no
                // request follows it.
                items.clear();
                EmptyItem item = new EmptyItem();
                items.add(item);
                adapter.notifyDataSetChanged();
            }
            // The publish button is passed as null when no game circle pager is set.
            resetView(gameCirclePager != null ? gameCirclePager.getPublicBtn() : null);
        }

        @Override
        public void onLoadMoreSuccess(String id, List<DynamicInfo> data) {
            lastId = id;
            recyclerView.loadMoreComplete();
            List<DynamicItem> itemList = DynamicFormatter.toItems(data);
            if (itemList != null && itemList.size() > 0) {
                items.addAll(itemList);
                // The notification start is one past the list index of the first new item.
                // onNewDynamic uses the same offset.
                adapter.notifyItemRangeInserted(items.size() - itemList.size()+1, itemList.size());
            } else {
               // An empty page marks the end of the list, and the cursor has already moved to the
               // returned id.
               recyclerView.setNoMore(true);
            }
        }

        @Override
        public void onFailure(int action, String msg) {
            // Action 1 is handled like a failed refresh: the list drops to a single EmptyItem and
            // playing video is released. Action 2 only ends the load-more spinner and keeps the
            // current items.
            if (action == 1) {
                stopRefresh();
                recyclerView.refreshComplete();
                recyclerView.setNoMore(false);
                items.clear();

                EmptyItem item = new EmptyItem();
                items.add(item);
                adapter.notifyDataSetChanged();

                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.releaseVideo();
                    }
                });
            } else if(action == 2) {
                recyclerView.loadMoreComplete();
            }
        }
    };
    /**
     * Optional, set through setGameCirclePager. Every use of it checks for null first.
     */
    private MainCommunityPager gameCirclePager;

    public CommunityDynamicPager(@NonNull FragmentActivity activity, boolean embedded) {
        super(activity);
        this.embedded = embedded;
        initView(activity);
        AppEventBus.getInstance().addObserver(this);
    }

    private void initView(FragmentActivity activity) {
        this.activity = activity;
        inflate(activity, R.layout.community_dynamic_pager, this);
        refreshLayout = findViewById(R.id.rcl_cp);
        topBg = findViewById(R.id.v_top_bg);
        topContainer = findViewById(R.id.ll_dynamic_top);
        topicView = findViewById(R.id.dynamic_topic);
        appBarLayout = findViewById(R.id.appbar_layout);
        recyclerView = findViewById(R.id.recyclerView);
        rootView = findViewById(com.m7.imkfsdk.R.id.rl_root);
        errorView = findViewById(R.id.error_view);
        // The refresh layout drives pull-to-refresh together with the app bar. The list's own pull
        // refresh is disabled below, so this listener starts refreshes from a user pull.
        refreshLayout.setMRefreshHeader(findViewById(R.id.refresh_header));
        refreshLayout.setMAppBarLayout(appBarLayout);
        refreshLayout.setMRefreshListener(new RefreshCoordinatorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes the request start from the first page.
                lastId = "";
                CommunityCallbacks.requestDynamicList(lastId, filterOption, embedded, dataCallback);
            }
        });
        CoordinatorLayout.LayoutParams contentParams = (CoordinatorLayout.LayoutParams) recyclerView.getLayoutParams();
        // Embedded pages get a 6dp gap above the list and hide the top container. Standalone pages
        // have no gap.
        if (embedded) {
            contentParams.topMargin = DensityUtil2.dp2px(6);
        }else {
            contentParams.topMargin = 0;
        }

        topicView.setCommunityDynamicPager(this);
        errorView.setOnErrorClickListener(new CommunityErrorView.ErrorClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });
        recyclerView.setPullRefreshEnabled(false);

        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        if (!embedded) {
            topContainer.setVisibility(VISIBLE);
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // The guard skips repeated callbacks with an unchanged offset. Scrolling the
                    // bar more than 100dp collapses the topic view, and coming back within 100dp
                    // shows it again.
                    if (lastOffset != verticalOffset) {
                        lastOffset = verticalOffset;
                        if (Math.abs(lastOffset) > DensityUtil2.dp2px(100)) {
                            //topicView收起
                            if (topicView.isVisible()) {
                                topicView.onHide();
                            }
                        } else {
                            //topicView展开
                            if (!topicView.isVisible()) {
                                topicView.onShow();
                            }
                        }
                    }
                }
            });
        } else {
            // 嵌套时 topicView 隐藏
            topContainer.setVisibility(GONE);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滚动事件结束后自动隐藏
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    boolean gameCircleFlag = false;
                    if (items.size() > MIN_LIST_SIZE
                            && !isFixed
                            && gameCirclePager != null) {
                        if(gameCirclePager.getPublicBtn().getAlpha() == 0
                                || gameCirclePager.getPublicBtn().getVisibility() == View.GONE){
                            gameCircleFlag = canHideView(gameCirclePager.getPublicBtn()); //自动隐藏
                        }
                    }
                    if (gameCirclePager != null && (isFixed || (!gameCircleFlag && (gameCirclePager.getPublicBtn().getAlpha() == 0
                            || gameCirclePager.getPublicBtn().getVisibility()  == View.GONE)))) {//如果没有隐藏成功，延时隐藏
                        // 延时调起滚动判断
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canHideView(gameCirclePager.getPublicBtn());
                            }
                        }, SCROLL_HIDE_DELAY);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //向下滑动时自动显示，dy要大于0
                if (dy>0){
                    if (items.size() > MIN_LIST_SIZE && gameCirclePager != null
                        && gameCirclePager.getPublicBtn().getTranslationX() < TRANSLATION_THRESHOLD / 3) {
                        canShowView(gameCirclePager.getPublicBtn());
                    }
                }

            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Both callbacks send the same request. Refresh differs only in clearing the
                // cursor first, so the callback cannot tell them apart by arguments.
                lastId = "";
                CommunityCallbacks.requestDynamicList(lastId, filterOption, embedded, dataCallback);
            }

            @Override
            public void onLoadMore() {
                CommunityCallbacks.requestDynamicList(lastId, filterOption, embedded, dataCallback);
            }
        });
        // The adapter is created before initBlockInfo, whose posted runnable calls into it.
        adapter = new DynamicAdapter(activity, items, recyclerView);
        recyclerView.setAdapter(adapter);
        initBlockInfo();

        // An account gender of "1" starts with filter 2, and any other value starts with 0.
        if (TextUtils.equals("1", AccountManager.getInstance(activity).getGender())) {
            filterOption = 2;
        } else {
            filterOption = 0; //默认设为0
        }

    }

    public void setGameCirclePager(MainCommunityPager gameCirclePager){
        this.gameCirclePager = gameCirclePager;
    }

    protected void initBlockInfo(){
        // Posted so the root view has been measured. Until it runs, blockInfos is empty and touch
        // bands are not reported.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                measuredHeight = rootView.getMeasuredHeight();
                //计算数值
                int height = measuredHeight / 6;
                int fh = rootView.getTop();
                // Bands are built from the top down while i counts from 6 to 1, so key 6 is the
                // topmost band and key 1 the lowest. For a height of 1200 and a top of 0, band 6
                // spans 0 to 200 and band 1 spans 1000 to 1200. Integer division can leave a few
                // pixels at the bottom that no band covers.
                for (int i = 6; i >0; i--){
                    BlockInfo blockInfo = new BlockInfo();
                    blockInfo.setTop(fh);
                    fh += height;
                    blockInfo.setBottom(fh);
                    blockInfos.put(i,blockInfo);
                }
                //设置给adapter
                adapter.setPendingPosition(measuredHeight);
                adapter.setBlockInfoMap(blockInfos);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (MotionEvent.ACTION_DOWN == ev.getAction()){
            // Bands are searched from key 1 up with inclusive bounds, so a y on a shared edge goes
            // to the lower-numbered band. With the example above, y = 200 gives "5". The event is
            // always passed on, so this only records the band and never consumes the touch.
            if (blockInfos.size() == 6){
                //由上往下
                float top = ev.getY();
                for(int i = 1; i <= 6; i++){
                    BlockInfo info = blockInfos.get(i);
                    if(info != null){
                        if(info.getTop() <= top && top <= info.getBottom()){
                            adapter.setExtraString(String.valueOf(i));
                            break;
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void removeTopicItems() {
        for (Iterator<DynamicItem> iterator = items.iterator(); iterator.hasNext(); ) {
            DynamicItem item = iterator.next();
            // Removes every item of type 1 or 2 through the iterator, so the loop is not broken
            // while it deletes.
            if (item.getType() == 1 || item.getType() == 2) iterator.remove();
        }
        adapter.notifyDataSetChanged();
    }

    private void refreshBannersIfStale() {
        // Banners load at most once every five minutes (1000 * 60 * 5 ms). The timestamp advances
        // even when embedded, and in that case nothing is loaded.
        if (SystemClock.elapsedRealtime() - lastRefreshTime >= 1000 * 60 * 5) {
            lastRefreshTime = SystemClock.elapsedRealtime();
            if (!embedded) loadBanners();
        }
    }

    private void loadBanners() {
        BannerApi.requestBanners("", new BannerCallback() {

            @Override
            public void onSuccess(List<BannerBean> data) {
                // A null result keeps the previous banners, and a failure is ignored, which also
                // leaves them unchanged.
                if (data != null) {
                    banners.clear();
                    banners.addAll(data);
                    insertBannerItem();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 插入banner
     */
    private void insertBannerItem() {
        // Uses only the first banner's after_x, and -1 when there are no banners, which blocks a
        // new insert.
        int afterX = banners.size() > 0 ? banners.get(0).getAfter_x() : -1;
        if (!items.isEmpty()) {
            BannerDynamicItem bannerDynamicItem = null;
            for (int i = 0; i < items.size(); i++) {
                DynamicItem item = items.get(i);
                // An existing banner row is updated in place and redrawn, so at most one banner
                // row is kept.
                if (item instanceof BannerDynamicItem) {
                    bannerDynamicItem = (BannerDynamicItem)item;
                    bannerDynamicItem.setBanners(banners);
                    recyclerView.updateItem(i);
                    break;
                }
            }
            // The range check uses after_x before the offset is added. For example, after_x 3 with
            // the first type-0 item at index 1 inserts at 4. If 4 is not below the list size, the
            // banner is appended instead.
            if (bannerDynamicItem == null && afterX > -1 && afterX < items.size()) {
                //find first item of type 0
                int offset = 0;
                for (int i = 0; i < items.size(); i++) {
                    DynamicItem item = items.get(i);
                    if (item.getType() == 0) {
                        offset = i;
                        break;
                    }
                }
                afterX = afterX +offset;

                bannerDynamicItem = new BannerDynamicItem();
                bannerDynamicItem.setBanners(banners);
                if (items.size() <= afterX) {
                    items.add(bannerDynamicItem);
                } else  {
                    items.add(afterX, bannerDynamicItem);
                }
                // This local list shadows the field and carries only the new banner. The banner
                // has already been added to the field, so the view is told about a single inserted
                // row.
                List<DynamicItem> items = new ArrayList<>();
                items.add(bannerDynamicItem);
                recyclerView.insertItems(items, afterX);
            }
        }
    }

    public void stopRefresh() {
        refreshLayout.finishRefresh();
    }

    private void refreshData() {
        startRefresh();
    }

    public void startRefresh() {
        //数据刷新
        refreshLayout.startRefresh();
    }

    @Override
    public void onPageShow(boolean isNotFirstShow) {
        super.onPageShow(isNotFirstShow);
        boolean isFirst = !isNotFirstShow;
        // Any refresh indicator left running is stopped every time the page is shown.
        stopRefresh();
        if(NetworkUtils.isNetworkAvailable(activity)){
            // Data is only fetched automatically on the first show and when the list is empty.
            // Later shows keep what is loaded.
            if (isFirst && items.isEmpty()) {
                refreshData();
            }
            errorView.setVisibility(GONE);
            adapter.resumePlayback();
            refreshBannersIfStale();
        } else {
            // Without a network the list is emptied and the error view stays hidden.
            items.clear();
            adapter.notifyDataSetChanged();
            errorView.setVisibility(GONE);
        }
        if (Math.abs(lastOffset) < DensityUtil2.dp2px(100)) {
            if (!topicView.isVisible()) {
                topicView.onShow();
            }
        }
        resetView(gameCirclePager != null ? gameCirclePager.getPublicBtn() : null);
    }

    @Override
    public void onPageHide(boolean changePage) {
        super.onPageHide(changePage);
        adapter.pausePlayback();
        // The topic view is hidden on every page hide, and onPageShow shows it again when the bar
        // is not collapsed.
        topicView.onHide();
        cancelAnimations();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Unregisters the observer added in the constructor, so a destroyed pager stops receiving
        // events.
        AppEventBus.getInstance().deleteObserver(this);
    }

    public void refreshList() {
        recyclerView.refresh();
    }

    @Override
    public void onNewDynamic(DynamicInfo dynamicInfo) {
        super.onNewDynamic(dynamicInfo);
        errorView.setVisibility(GONE);
        // Items of type 1 and 2 are removed before the new dynamic goes in.
        removeTopicItems();
        DynamicInfoItem item = new DynamicInfoItem();
        item.setDynamicInfo(dynamicInfo);
        // The new dynamic goes right after the first header item, or at index 0 if there is none.
        // With a header at 0, it is inserted at 1 and the adapter is told about position 2.
        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            DynamicItem v = items.get(i);
            if (v instanceof DynamicHeaderItem) {
                position = i + 1;
                break;
            }
        }
        items.add(position, item);
        adapter.notifyItemInserted(position + 1);
        recyclerView.smoothScrollToPosition(position);

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.releaseVideo();
            }
        });
    }

    public int getFilterOption() {
        return filterOption;
    }

    /**
     * Changes the stored filter without reloading. applyFilter reloads.
     */
    public void setFilterOption(int filterOption) {
        this.filterOption = filterOption;
    }

    public void applyFilter(int filterOption) {
        // Reloads only when the value actually changes, so repeating the current filter does
        // nothing.
        if (this.filterOption != filterOption) {
            this.filterOption = filterOption;
            recyclerView.reload();
        }
    }

    private void resetAppBarOffset() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams();
        // Only an AppBarLayout.Behavior can be reset. An offset of 0 returns the bar to its fully
        // expanded position.
        if (params.getBehavior() instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)params.getBehavior();
            behavior.setTopAndBottomOffset(0);
        }
    }

    public void addLayoutReport(RecyclerView view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout, so each refresh reports once.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ScreenLogger.get("community_dynamic").report();
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only AppEvent arguments are handled. Actions 199, 188 and 189 also need a DynamicInfo
        // payload and are ignored without one. Action 199 inserts through onNewDynamic, 188
        // updates the matching row in the adapter, 189 removes it, and 217 reloads the list.
        if (arg instanceof AppEvent) {
            final AppEvent event = (AppEvent)arg;
            int action = event.getAction();
            if (action == 199) {//社区发布动态
                if (event.getData() instanceof DynamicInfo) {
                    onNewDynamic((DynamicInfo)event.getData());
                }
            } else if (action == 188){
                if (event.getData() instanceof DynamicInfo) {
                    final DynamicInfo el = (DynamicInfo)event.getData();
                    adapter.updateDynamic(el);
                }
            } else if (action == 189){
                if (event.getData() instanceof DynamicInfo) {
                    final DynamicInfo el = (DynamicInfo)event.getData();
                    adapter.removeDynamic(el);
                }
            } else if (action == 217) {
                recyclerView.reload();
            }
        }
    }
}
