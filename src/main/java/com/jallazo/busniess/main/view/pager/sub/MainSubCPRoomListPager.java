/*
 * Shows a paged two-column grid of rooms fetched through GameListApi, with a full-width banner
 * entry mixed into the same list. requestData starts a fetch, and this pager receives the result
 * as the RoomListCallback. currentPageId is reset to empty for a fresh load and replaced by the
 * returned page id afterwards, which tells onDataLoaded and onLoadFailed whether they are handling
 * a first page or a later page. onPageShow drives the first load, banner loading and a five-minute
 * auto refresh through refreshHandler, which onPageHide cancels. roomBeans is shared by the
 * adapter, the banner code and the load callbacks, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.xyz.wocwoc.R;
import com.jallazo.EmptyViewHelper;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.lib.common.utils.DisplayUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.banner.api.BannerApi;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.banner.callback.BannerCallback;
import com.jallazo.busniess.family.activity.FamilyDetailsActivity;
import com.jallazo.busniess.main.adapter.MainCPRoomAdapter;
import com.jallazo.busniess.main.adapter.MainCpRoomItemDecoration;
import com.jallazo.busniess.main.api.GameListApi;
import com.jallazo.busniess.main.bean.MainCPRoomBean;
import com.jallazo.busniess.main.callback.LoadMoreCallback;
import com.jallazo.busniess.screenlog.LogBaseEntity;
import com.jallazo.busniess.screenlog.ScreenLogger;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MainSubCPRoomListPager extends BaseMainRoomListPager implements GameListApi.RoomListCallback {
    /**
     * banner 插入列表的位置
     */
    public static int bannerPosition = 6;
    protected RecycleEmptyView emptyView;
    private GridLayoutManager gridLayoutManager;
    private XRecyclerView recyclerView;
    private MainCPRoomAdapter adapter;
    private MainNewCPRoomListPager parentPager;
    /**
     * Backing list handed to the adapter by reference; room entries and banner entries live side
     * by side in it, so every mutation must be followed by an adapter notify.
     */
    private List<MainCPRoomBean> roomBeans = new ArrayList<>();
    /**
     * Last banner list received; onDataLoaded reuses it to rebuild the banner entry after a
     * first-page reload has cleared roomBeans.
     */
    private List<BannerBean> banners = new ArrayList<>();
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    private int pendingPosition = -1;
    private MainCpRoomItemDecoration itemDecoration;
    private String roomType;
    private String channelId;
    private FragmentActivity hostActivity;
    private boolean isLoading;
    /**
     * lastRequestTime drives both the 10 ms duplicate-call guard and the five-minute refresh
     * timing; lastBannerRequestTime records when a banner request was sent, not when it succeeded.
     */
    private long lastRequestTime, lastBannerRequestTime;
    /**
     * Empty means the next response is treated as a first page; otherwise it holds the page id
     * returned by the previous response and is sent to fetch the next page.
     */
    private String currentPageId = "";
    /**
     * Runs on the main thread, and each message triggers a full reload; every path that posts a
     * message clears pending ones first, so only one refresh is scheduled at a time.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestData(false);
        }
    };

    /**
     * roomType "1" selects the main CP tracking tag and keeps the empty view in place; any other
     * value uses the family detail tag, turns off pull refresh and moves the empty view up by 230
     * dp. inflateLayout must run first because it assigns emptyView and recyclerView, which the
     * lines after it read.
     */
    public MainSubCPRoomListPager(FragmentActivity context, MainNewCPRoomListPager parentPager, String roomType, String channelId) {
        super(context);
        this.channelId = channelId;
        this.parentPager = parentPager;
        this.roomType = roomType;
        inflateLayout(context);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        if ("1".equals(roomType)) {
            setPointIdType("main_cp");
            layoutParams.topMargin = 0;
        } else {
            setPointIdType("family_detail_cp");
            recyclerView.setPullRefreshEnabled(false);
            layoutParams.topMargin = -DisplayUtils.dp2px(230);
        }
    }


    private void inflateLayout(FragmentActivity context) {
        this.hostActivity = context;
        inflate(context, R.layout.pager_common_list, this);
        initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);

        emptyView = findViewById(R.id.view_empty);
        emptyView.setEmptyImageResource(com.m7.imkfsdk.R.drawable.main_empty_icon);
        recyclerView.setPadding(DisplayUtils.dp2px(16), 0, DisplayUtils.dp2px(16), 0);
        gridLayoutManager = new GridLayoutManager(hostActivity, 2);

        // Items whose adapter view type is 1 fill both columns of the two-column grid; every other
        // item takes one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 1) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        itemDecoration = new MainCpRoomItemDecoration(DisplayUtils.dp2px(16), DisplayUtils.dp2px(9), DisplayUtils.dp2px(0), 3);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new MainCPRoomAdapter(hostActivity, roomBeans, roomType);
        // Both the adapter callback and the XRecyclerView listener request the next page; the
        // isLoading guard in requestData keeps them from starting two fetches at once.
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
                // Scroll state changes are forwarded to the screen logger keyed by this pager's
                // tracking tag.
                ScreenLogger.get(getPointIdType()).onScrollStateChanged(newState);
            }
        });
        emptyView.setEmptyText("");
        emptyView.setEmptyTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_C8CACC));
        emptyView.setVisibility(View.VISIBLE);
        EmptyViewHelper.apply(emptyView);

    }

    /**
     * Banners are requested only for roomType "1" with no channelId. On success the banner entry
     * goes to bannerPosition when the list is long enough and to the end otherwise, replacing a
     * banner already in that slot instead of adding a second one there. An empty result removes a
     * banner found in that slot. The split index handed to the item decoration follows the
     * banner's index.
     */
    private void loadBanners() {
        if ("1".equals(roomType) && TextUtils.isEmpty(channelId)) {
            lastBannerRequestTime = System.currentTimeMillis();
            BannerApi.requestBanners("", new BannerCallback() {
                @Override
                public void onFail() {
                }

                @Override
                public void onSuccess(List<BannerBean> list) {
                    banners.clear();
                    if (list != null) {
                        banners.addAll(list);
                    }
                    if (banners.size() > 0) {
                        MainCPRoomBean bannerBean = new MainCPRoomBean();
                        bannerBean.setBanner(true);
                        bannerBean.setBannerList(banners);
                        // Example with bannerPosition 6: ten rooms put the banner at index 6, or
                        // replace a banner already there, and the split index is 6. Three rooms
                        // append it at index 3, and the split index is 4, the size after
                        // appending.
                        if (roomBeans.size() > bannerPosition) {
                            if (roomBeans.get(bannerPosition).isBanner()) {
                                roomBeans.set(bannerPosition, bannerBean);
                            } else {
                                roomBeans.add(bannerPosition, bannerBean);
                            }
                            itemDecoration.setSplitIndex(bannerPosition);
                        } else {
                            // With exactly bannerPosition entries, the last entry is checked,
                            // which is where an earlier append leaves a banner when the list held
                            // fewer rooms.
                            if (roomBeans.size() == bannerPosition) {
                                if (roomBeans.get(roomBeans.size() - 1).isBanner()) {
                                    roomBeans.set(roomBeans.size() - 1, bannerBean);
                                } else {
                                    roomBeans.add(bannerBean);
                                }
                                itemDecoration.setSplitIndex(bannerPosition);
                            } else {
                                if (roomBeans.size() > 0) {
                                    if (roomBeans.get(roomBeans.size() - 1).isBanner()) {
                                        roomBeans.set(roomBeans.size() - 1, bannerBean);
                                    } else {
                                        roomBeans.add(bannerBean);
                                    }
                                } else {
                                    roomBeans.add(bannerBean);
                                }
                                itemDecoration.setSplitIndex(roomBeans.size());
                            }
                        }
                    } else {
                        // No banners: only a banner found in the slot it would occupy is removed,
                        // and the split index falls back to 0.
                        if (roomBeans.size() > bannerPosition) {
                            if (roomBeans.get(bannerPosition).isBanner()) {
                                roomBeans.remove(bannerPosition);
                            }
                        } else {
                            if (roomBeans.size() > 0) {
                                if (roomBeans.get(roomBeans.size() - 1).isBanner()) {
                                    roomBeans.remove(roomBeans.size() - 1);
                                }
                            }
                        }
                        itemDecoration.setSplitIndex(0);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * The first show loads rooms and banners at once. Later shows reload immediately when five
     * minutes (300000 ms) have passed since the last request, and otherwise schedule the reload
     * for the remainder; for example, a request 120000 ms ago gives a delay of 180000 ms. A
     * non-positive elapsed time falls back to the full five minutes.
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
            // Banners keep their own five-minute window, measured from when the last banner
            // request was sent.
            if (System.currentTimeMillis() - lastBannerRequestTime >= 5 * 60 * 1000) {
                loadBanners();
            }
        } else {
            firstLoad = false;
            requestData(false);
            loadBanners();
        }

    }

    @Override
    public void onPageHide(boolean isFirstShow) {
        super.onPageHide(isFirstShow);
        // Cancels the pending auto refresh so the handler does not reload a hidden page.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    public void refresh() {
        requestData(false);
    }

    /**
     * Drops the call when a fetch is still in flight or the last one started under 10 ms ago. A
     * call that is not a load-more resets currentPageId so that the response replaces the list.
     * Sending the request clears any scheduled refresh, and the callbacks schedule a new one.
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
        if (hostActivity instanceof FamilyDetailsActivity) {
            familyId = ((FamilyDetailsActivity) hostActivity).getGroupId2();
        }
        GameListApi.requestRoomList(currentPageId, roomType, familyId, channelId, this);

    }


    /**
     * An empty currentPageId marks a first page: the list is cleared and the no-more footer is
     * reset. For a later page, an empty result marks the end only when rooms are already shown.
     */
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
        // Each returned room gets an exposure log record carrying the response batch id, the page
        // number and its 1-based position within this response; for example, the third item gets
        // "3".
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
        if (data.size() > 0) {
            roomBeans.addAll(data);
        }

        if (roomBeans.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // After a first-page reload, the cached banners are reinserted at bannerPosition, or
        // appended when fewer rooms came back; for example, four rooms put the banner at index 4
        // and the split index at 5.
        if (TextUtils.isEmpty(currentPageId)) {
            if (banners.size() > 0) {
                MainCPRoomBean bean = new MainCPRoomBean();
                bean.setBanner(true);
                bean.setBannerList(banners);
                if (roomBeans.size() >= bannerPosition) {
                    roomBeans.add(bannerPosition, bean);
                    itemDecoration.setSplitIndex(bannerPosition);
                } else {
                    roomBeans.add(bean);
                    itemDecoration.setSplitIndex(roomBeans.size());
                }
                adapter.notifyDataSetChanged();
            } else {
                if (data.size() > 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            if (data.size() > 0) {
                adapter.notifyDataSetChanged();
            }
        }

        if (data.size() > 0) {
            reportExposure(recyclerView);
        }
        // Posted to run after this callback returns; it scrolls the refreshed list back to the top
        // and resets the parent's app bar offset.
        if (TextUtils.isEmpty(currentPageId)) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                    parentPager.resetAppBarOffset();
                }
            });
        }
        // Stored only after the checks above, which rely on the previous value to tell a first
        // page from a later one.
        currentPageId = pageId;

        // While the page is visible, the next auto refresh is scheduled five minutes after this
        // response.
        if (visible) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);
        }
        adapter.setLoadingMore(false);
    }

    /**
     * Ends the refresh or load-more indicator the same way the success path does, but leaves
     * roomBeans and currentPageId unchanged, so the current list stays on screen and a retried
     * load-more asks for the same page. A non-empty message is shown as a toast, and the auto
     * refresh is still rescheduled while the page is visible.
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

    /**
     * A null argument is ignored and keeps the listener already stored.
     */
    public void setOffsetChangedListener(AppBarLayout.OnOffsetChangedListener offsetChangedListener) {
        if (offsetChangedListener != null) {
            this.offsetChangedListener = offsetChangedListener;
        }
    }
}
