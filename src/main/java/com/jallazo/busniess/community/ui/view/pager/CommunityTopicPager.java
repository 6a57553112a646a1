/*
 * Shows a topic's dynamic feed in a pull-to-refresh list, paged by a server cursor and filtered by
 * an option (0, 1 or 2, labelled all, male and female). Refresh and load-more both go through
 * DynamicRequest with the same dataCallback, which replaces or appends to dynamicList and then
 * notifies the adapter. The pager also reacts to three AppEventBus event types carrying a
 * DynamicInfo. It splits its height into six touch bands that tell the adapter where a tap landed,
 * and drives the host activity's write-dynamic button from scroll events. The constructor
 * registers with the bus, and onPageDestroy unregisters.
 */
package com.jallazo.busniess.community.ui.view.pager;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.item.DynamicHeaderItem;
import com.jallazo.busniess.community.bean.item.DynamicInfoItem;
import com.jallazo.busniess.community.bean.item.DynamicItem;
import com.jallazo.busniess.community.bean.item.EmptyItem;
import com.jallazo.busniess.community.api.CommentCallbacks;
import com.jallazo.busniess.community.request.DynamicRequest;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.ui.activity.TopicDynamicListActivity;
import com.jallazo.busniess.community.ui.view.adapter.DynamicAdapter;
import com.jallazo.busniess.community.ui.view.widget.CommunityErrorView;
import com.jallazo.busniess.gamecircle.dialog.FilterDialog;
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
 * des:   圈子（话题）
 */

public class CommunityTopicPager extends CommunityTabBasePager implements Observer {

    /**
     * Set only when the host is a TopicDynamicListActivity; while null, the scroll listener skips
     * all button handling and resetView receives null.
     */
    private TopicDynamicListActivity topicActivity;
    private CommunityErrorView errorView;
    private LinearLayoutManager layoutManager;
    /**
     * Cursor for the next page, taken from each successful response; onRefresh empties it, and the
     * filter click reads an empty cursor as a pending refresh rather than a load-more.
     */
    private String pageCursor = "";
    private String topicId;
    private String topicName;
    /**
     * Backing list handed to the adapter at construction; every change here is followed by a
     * notify call so the adapter stays in step.
     */
    private List<DynamicItem> dynamicList = new ArrayList<>();
    private RelativeLayout rootLayout;
    private LinearLayout topLayout;
    //根布局高度
    private int contentHeight;
    /**
     * Touch bands keyed 1 to 6, filled after the first layout in initBlockInfo; dispatchTouchEvent
     * ignores touches until all six exist.
     */
    private Map<Integer, BlockInfo> blockInfos = new HashMap<>();
    private long lastRefreshTime = 0;

    private TextView filterView;
    /**
     * 0, 1 or 2 selects the filter; any other value given to the constructor is replaced in
     * initView by a default based on the account gender.
     */
    private int filterOption = 0;

    /**
     * initView runs before the observer registration, so the views and adapter exist before any
     * bus event can reach update.
     */
    public CommunityTopicPager(@NonNull FragmentActivity activity, String id, int option) {
        super(activity);
        if (activity instanceof TopicDynamicListActivity) {
            this.topicActivity = (TopicDynamicListActivity) activity;
        }
        this.topicId = id;
        this.filterOption = option;
        initView(activity);
        AppEventBus.getInstance().addObserver(this);

    }

    public void setTopicName(String name) {
        this.topicName = name;
    }

    public void setTopicId(String id) {
        this.topicId = id;
    }

    /**
     * Updates the label and sends the tracking event but does not reload; the new option applies
     * from the next request.
     */
    public void setFilterOption(int option) {
        this.filterOption = option;
        updateFilter(option, true);
    }

    private void initView(FragmentActivity activity) {
        this.activity = activity;
        inflate(activity, R.layout.community_topic_pager, this);
        filterView = findViewById(R.id.tv_dynamic_option);
        topLayout = findViewById(R.id.ll_dynamic_top);
        recyclerView = findViewById(R.id.recyclerView);
        rootLayout = findViewById(com.m7.imkfsdk.R.id.rl_root);
        errorView = findViewById(R.id.error_view);
        errorView.setOnErrorClickListener(new CommunityErrorView.ErrorClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The button checks run once, when scrolling settles, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滑动停止后处理发布动态按钮的显示状态
                    boolean canHidePly = false;
                    // Hiding is considered only for lists longer than MIN_LIST_SIZE (more than 5
                    // items), with the button not fixed and already invisible by alpha 0 or GONE;
                    // with the base hooks canHidePly then becomes true.
                    if (dynamicList.size() > MIN_LIST_SIZE && !isFixed && topicActivity != null &&
                            (topicActivity.getWriteDynamicView().getAlpha() == 0.0f || topicActivity.getWriteDynamicView().getVisibility() == View.GONE)) {
                        canHidePly = canHideView(topicActivity.getWriteDynamicView());

                    }
                    // When fixed, or when hiding was refused while the view is hidden, the check
                    // is retried once after SCROLL_HIDE_DELAY, only when topicActivity is set.
                    if (topicActivity != null && (isFixed || (!canHidePly && (topicActivity.getWriteDynamicView().getAlpha() == 0.0f || topicActivity.getWriteDynamicView().getVisibility() == View.GONE)))) {
                        // The hook's return value is not used here, and cancelAnimations removes
                        // this runnable if the page is reset or hidden first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canHideView(topicActivity.getWriteDynamicView());
                            }
                        }, SCROLL_HIDE_DELAY);
                    }


                }


            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy means the content moved up as the user scrolls toward later items.
                if (dy > 0) {
                    if (dynamicList.size() > MIN_LIST_SIZE && topicActivity != null) {
                        // TRANSLATION_THRESHOLD / 3 is integer division, 300 / 3 = 100, so the
                        // show hook is asked only while the button is shifted less than 100 px
                        // sideways.
                        if (topicActivity.getWriteDynamicView().getTranslationX() < (TRANSLATION_THRESHOLD / 3 ))
                            canShowView(topicActivity.getWriteDynamicView());
                    }
                }
            }
        });

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // An empty cursor requests the first page, and onRefreshSuccess then replaces the
                // whole list.
                pageCursor = "";
                DynamicRequest.requestTopicDynamicList(pageCursor, topicId, filterOption, dataCallback);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }

            }

            @Override
            public void onLoadMore() {
                // Uses the cursor stored by the last success, so after a failed load-more the next
                // attempt asks for the same page.
                DynamicRequest.requestTopicDynamicList(pageCursor, topicId, filterOption, dataCallback);
            }
        });
        adapter = new DynamicAdapter(activity, dynamicList, recyclerView);
        adapter.setExtraFlag(true);
        recyclerView.setAdapter(adapter);


        // Band sizes need the measured root height, so this work is deferred until after layout.
        initBlockInfo();

        // A known option only sets the label, without tracking. For any other value, a gender of
        // "1" picks option 2 and every other gender option 0, also untracked.
        if (filterOption == 1 || filterOption == 2 || filterOption == 0) {
            updateFilter(filterOption, false);
        } else {
            //默认是不一样的
            if (TextUtils.equals("1", AccountManager.getInstance(activity).getGender())) {//女
                filterOption = 2;
                filterView.setText("女生");
                filterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_filter_woman, 0, 0, 0);
            } else {
                filterOption = 0;
                filterView.setText("全部");
                filterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_filter_icon, 0, 0, 0);
            }
        }
        filterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a load is running.
                if (recyclerView.isLoading()) {
                    return;
                }
                //停止当前加载
                if (TextUtils.isEmpty(pageCursor)) {
                    // The matching completion call ends the pending refresh or load-more state
                    // before the dialog opens.
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }

                //定位
                int[] location = new int[2];
                filterView.getLocationOnScreen(location);

                FilterDialog dialog = new FilterDialog(activity);
                // The dialog is placed 16 dp below the filter label's top on screen, as read by
                // getLocationOnScreen.
                dialog.show(filterOption, location[1] + DensityUtil2.dp2px(16), new FilterDialog.OnFilterSelectedListener() {
                    @Override
                    public void onFilterSelected(int option) {
                        // Only a changed option triggers a list refresh with the new filter; the
                        // label and tracking event are updated either way.
                        if (filterOption != option) {
                            filterOption = option;
                            recyclerView.refresh();
                        }
                        updateFilter(option, true);
                    }
                });
            }
        });
    }

    /**
     * Sets the label and icon for options 0, 1 and 2 and, when isTrack is true, sends the same
     * tracking event id with the option as its value; any other option changes nothing.
     */
    private void updateFilter(int option, boolean isTrack) {
        if (option == 0) {
            filterView.setText("全部");
            filterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_filter_icon, 0, 0, 0);
            if (isTrack) {
                EventTracker.trackEvent("100000832", "0");
            }
        } else if (option == 1) {
            filterView.setText("男生");
            filterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_filter_man, 0, 0, 0);
            if (isTrack) {
                EventTracker.trackEvent("100000832", "1");
            }
        } else if (option == 2) {
            filterView.setText("女生");
            filterView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_filter_woman, 0, 0, 0);
            if (isTrack) {
                EventTracker.trackEvent("100000832", "2");
            }
        }
    }

    //初始化格子信息
    protected void initBlockInfo() {
        // Posted to the root layout so getMeasuredHeight is read after measurement; before the
        // first layout it would be 0.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                contentHeight = rootLayout.getMeasuredHeight();
                int blockHeight = contentHeight / 6;
                int top = rootLayout.getTop();
                // Bands are keyed from 6 at the top down to 1 at the bottom. With height 1200 and
                // top 0, blockHeight is 200, so key 6 covers 0 to 200, key 5 covers 200 to 400 and
                // key 1 covers 1000 to 1200. Integer division drops the remainder, so a height of
                // 1205 leaves the last 5 px outside every band.
                for (int i = 6; i > 0; i--) {
                    BlockInfo info = new BlockInfo();
                    info.setTop(top);
                    top = top + blockHeight;
                    info.setBottom(top);
                    blockInfos.put(i, info);
                }
                // The adapter gets the content height and band map only once both are built.
                adapter.setPendingPosition(contentHeight);
                adapter.setBlockInfoMap(blockInfos);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined, and only after initBlockInfo has filled all six bands.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && blockInfos.size() == 6) {
            float touchY = ev.getY();
            //区分格子
            for (int i = 1; i <= 6; i++) {
                BlockInfo info = blockInfos.get(i);
                // Neighbouring bands share an edge and the scan runs from key 1 upward, so touchY
                // 200 in the example above matches key 5 before key 6. A touch outside every band
                // leaves the adapter's extra string unchanged.
                if (info != null && info.getTop() <= touchY && touchY <= info.getBottom()) {
                    adapter.setExtraString(String.valueOf(i));
                    break;
                }
            }
        }
        // The event is always passed on, so band lookup never consumes a touch.
        return super.dispatchTouchEvent(ev);
    }

    public void refresh() {
        recyclerView.refresh();
    }

    /**
     * Drops items of type 1 or 2 so a real item can be inserted, then notifies a full change.
     */
    private void removeEmptyItems() {
        Iterator<DynamicItem> iterator = dynamicList.iterator();
        while (iterator.hasNext()) {
            DynamicItem item = iterator.next();
            if (item.getItemType() == 1 || item.getItemType() == 2) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void updateRefreshTime() {
        // 5 * 60 * 1000 = 300000 ms; the stamp moves only when that much time has passed since the
        // last one, and elapsedRealtime does not follow wall-clock changes.
        if (SystemClock.elapsedRealtime() - lastRefreshTime >= 5 * 60 * 1000) {
            lastRefreshTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onPageShow(boolean visible) {
        super.onPageShow(visible);
        // With a network, a visible page reloads and playback resumes; without one the list is
        // emptied. The error view is hidden in both branches, and the button is restored
        // afterwards either way.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (visible) {
                refresh();
            }
            errorView.setVisibility(GONE);
            adapter.resumePlayback();
            updateRefreshTime();
        } else {
            dynamicList.clear();
            adapter.notifyDataSetChanged();
            errorView.setVisibility(View.GONE);
        }
        resetView(topicActivity != null ? topicActivity.getWriteDynamicView() : null);
    }

    @Override
    public void onPageHide(boolean visible) {
        super.onPageHide(visible);
        // Pausing playback and cancelling queued button work stop a hidden page from driving media
        // or the button.
        adapter.pausePlayback();
        cancelAnimations();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Pairs with the registration in the constructor; without it the bus would keep this pager
        // and its views reachable.
        AppEventBus.getInstance().deleteObserver(this);
    }

    public void stopLoadMore() {
        recyclerView.reset();
    }

    @Override
    public void onNewDynamic(DynamicInfo dynamicInfo) {
        super.onNewDynamic(dynamicInfo);

        errorView.setVisibility(View.GONE);
        removeEmptyItems();
        DynamicInfoItem item = new DynamicInfoItem();
        item.setDynamicInfo(dynamicInfo);
        // The insert position is right after the first DynamicHeaderItem, or 0 when there is none;
        // with a header at index 0 the item goes to index 1.
        int index = 0;
        for (int i = 0; i < dynamicList.size(); i++) {
            if (dynamicList.get(i) instanceof DynamicHeaderItem) {
                index = i + 1;
                break;
            }
        }
        dynamicList.add(index, item);
        // The notified position is one past the list index, the same +1 offset used in
        // onLoadMoreSuccess, so with index 1 the adapter is told about position 2.
        adapter.notifyItemInserted(index + 1);//刷新
        recyclerView.smoothScrollToPosition(index);
        // Posted so releaseVideo runs after the current UI-thread work, including the insert, has
        // been handled.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.releaseVideo();
            }
        });
    }

    public interface RefreshListener {
        void onRefresh();
    }

    private RefreshListener refreshListener;

    public void setListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    private CommentCallbacks.CommentListCallback<DynamicInfo> dataCallback = new CommentCallbacks.CommentListCallback<DynamicInfo>() {
        @Override
        public void onRefreshSuccess(String cursor, List<DynamicInfo> dynamicInfoList) {
            // The cursor is stored first so the next load-more continues after this page.
            pageCursor = cursor;
            recyclerView.refreshComplete();
            recyclerView.setNoMore(false);
            errorView.setVisibility(View.GONE);
            List<DynamicItem> items = DynamicFormatter.format(dynamicInfoList);
            // A non-empty page replaces the list and enables load-more. A null or empty page
            // replaces it with a single EmptyItem and disables load-more.
            if (items != null && items.size() > 0) {
                recyclerView.setLoadingMoreEnabled(true);
                dynamicList.clear();
                dynamicList.addAll(items);
                adapter.notifyDataSetChanged();
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.releaseVideo();
                    }
                });
                // The screen log is uploaded once, after the new items have been laid out.
                logOnLayout(recyclerView);
            } else {
                recyclerView.setLoadingMoreEnabled(false);
                dynamicList.clear();
                EmptyItem emptyItem = new EmptyItem();
                dynamicList.add(emptyItem);
                adapter.notifyDataSetChanged();
            }
            resetView(topicActivity != null ? topicActivity.getWriteDynamicView() : null);
        }

        @Override
        public void onLoadMoreSuccess(String cursor, List<DynamicInfo> dynamicInfoList) {
            pageCursor = cursor;
            recyclerView.loadMoreComplete();
            List<DynamicItem> items = DynamicFormatter.format(dynamicInfoList);
            if (items != null && items.size() > 0) {
                dynamicList.addAll(items);
                // The range starts at old size + 1: with 10 items and 5 new, the size becomes 15
                // and the adapter is told of 5 inserts from position 11.
                adapter.notifyItemRangeInserted(dynamicList.size() - items.size() + 1, items.size());
            } else {
                // An empty page leaves the list as it is and marks the feed as ended;
                // setNoMore(false) in onRefreshSuccess clears this.
                recyclerView.setNoMore(true);
            }
        }

        @Override
        public void onError(int index, String errorMsg) {
            // Index 1 ends the refresh and swaps the list for one EmptyItem; index 2 only ends
            // load-more. Other values are ignored, and pageCursor is left unchanged in every case.
            switch (index) {
                case 1:
                    recyclerView.refreshComplete();
                    dynamicList.clear();
                    EmptyItem emptyItem = new EmptyItem();
                    dynamicList.add(emptyItem);
                    adapter.notifyDataSetChanged();
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.releaseVideo();
                        }
                    });
                    break;
                case 2:
                    recyclerView.loadMoreComplete();
                    break;
            }
        }
    };

    public void logOnLayout(final RecyclerView recyclerView) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                         @Override
                                                                         public void onGlobalLayout() {
                                                                             // The listener removes itself first, so later
                                                                             // layouts do not upload again.
                                                                             recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                                             ScreenLogger.getInstance("community_dynamic").upload();
                                                                         }
                                                                     }
        );


    }

    @Override
    public void update(Observable o, Object arg) {
        //如果是社区发布或者删除动态，拿到动态消息的对象去更新或删除列表
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            // Type 199 inserts the item through onNewDynamic, 188 passes it to
            // adapter.updateDynamic and 189 to adapter.removeDynamic; other types, or data that is
            // not a DynamicInfo, are ignored.
            if (event.getType() == 199) {
                if (event.getData() instanceof DynamicInfo) {
                    DynamicInfo dynamicInfo = (DynamicInfo) event.getData();
                    onNewDynamic(dynamicInfo);
                }
            } else if (event.getType() == 188) {
                if (event.getData() instanceof DynamicInfo) {
                    DynamicInfo dynamicInfo = (DynamicInfo) event.getData();
                    adapter.updateDynamic(dynamicInfo);
                }
            } else if (event.getType() == 189) {
                if (event.getData() instanceof DynamicInfo) {
                    DynamicInfo dynamicInfo = (DynamicInfo) event.getData();
                    adapter.removeDynamic(dynamicInfo);
                }
            }
        }
    }
}
