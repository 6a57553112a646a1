/*
 * Shows a paged vertical list of game rooms loaded through MainRoomApi.requestRoomList, with a
 * five-minute auto-refresh. requestRooms sends the stored cursor and roomType; the two callbacks
 * reset the loading flag, merge or replace the rooms, toggle the empty view and footer, and
 * reschedule the refresh on a main-looper Handler while visible. onPageShow starts the first load
 * or refreshes or reschedules, and onPageHide stops the timer.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.family.activity.FamilyDetailsActivity;
import com.jallazo.busniess.main.adapter.MainGameRoomAdapter;
import com.jallazo.busniess.main.adapter.VDividerItemDecoration;
import com.jallazo.busniess.main.bean.MainCPRoomBean;
import com.jallazo.busniess.main.api.MainRoomApi;
import com.jallazo.busniess.screenlog.LogBaseEntity;
import com.jallazo.busniess.screenlog.ScreenLogger;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MainGameRoomListPager extends BaseMainRoomListPager implements MainRoomApi.RoomListCallback {

    private XRecyclerView recyclerView;
    private MainGameRoomAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<MainCPRoomBean> rooms = new ArrayList<>();
    protected RecycleEmptyView emptyView;
    /**
     * Hides the inherited activity field; every method in this class reads this one.
     */
    private Activity activity;

    /**
     * Any message runs a full refresh. removeCallbacksAndMessages(null) runs before every send,
     * keeping at most one pending auto-refresh.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestRooms(false);
        }
    };

    public MainGameRoomListPager(FragmentActivity activity, String roomType) {
        super(activity);
        // roomType must be assigned before inflateLayout, since onFinished hands it to the adapter
        // and requestRooms sends it.
        this.roomType = roomType;
        inflateLayout(activity);
        // Requires the empty view's layout params to be RelativeLayout params, or the cast fails.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        // Only "2" selects the main-screen setup; every other value, null included, selects the
        // family-detail setup with pull-to-refresh off and the empty view raised 230 dp.
        if ("2".equals(this.roomType)) {
            setPointIdType("main_game");
            layoutParams.topMargin = 0;
        } else {
            setPointIdType("family_detail_game");
            recyclerView.setPullRefreshEnabled(false);
            layoutParams.topMargin = -DensityUtils.dipToPx(230);
        }
    }

    private void inflateLayout(FragmentActivity activity) {
        this.activity = activity;
        inflate(activity, R.layout.main_game_list_pager, this);
        onFinished();
    }

    private void onFinished() {
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        emptyView = (RecycleEmptyView) findViewById(R.id.view_empty);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VDividerItemDecoration(DensityUtils.dipToPx(16), DensityUtils.dipToPx(10)));
        adapter = new MainGameRoomAdapter(activity, rooms, roomType);
        recyclerView.setAdapter(adapter);
        recyclerView.setFootViewText("正在加载", "已加载全部");
        recyclerView.setNoMoreTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_999999));
        // Pull-to-refresh resets the cursor to the first page, while load-more continues from the
        // stored cursor.
        recyclerView.setLoadingListener(new XRecyclerView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                requestRooms(false);
            }

            @Override
            public void onLoadMore() {
                requestRooms(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ScreenLogger.get(getPointIdType()).onScrollStateChanged(newState);
            }
        });
        emptyView.setEmptyText("暂无房间");
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageShow(boolean isOnShow) {
        super.onPageShow(isOnShow);
        // firstLoad is true after construction, so the first show loads immediately and later
        // shows refresh or reschedule.
        if (!firstLoad) {
            //判断刷新时间
            if (System.currentTimeMillis() - lastLoadTime >= 300000L) {
                requestRooms(false); //超过5分钟，则自动刷新
            } else { //不满触发5分钟，则需要补齐
                handler.removeCallbacksAndMessages(null);
                // The time elapsed since the last request; the delay is what is left of 5
                // minutes. Example: a request 120000 ms ago gives a delay of
                // 180000 ms.
                long elapsedTime = System.currentTimeMillis() - lastLoadTime;
                if (elapsedTime > 0 && elapsedTime < 300000L) { //5分钟一次自动刷新，每次自动刷新都会重置定时器
                    handler.sendEmptyMessageDelayed(0, 300000L - elapsedTime);
                } else {
                    handler.sendEmptyMessageDelayed(0, 300000L);
                }
            }
        } else {
            firstLoad = false;
            requestRooms(false);
        }
    }

    @Override
    public void onPageHide(boolean isOnShow) {
        super.onPageHide(isOnShow);
        // Stopping the timer here keeps a hidden page from polling; onPageShow restarts it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageRecycle() {
        super.onPageRecycle();
        recyclerView.destroy();
    }

    /**
     * 请求房间接口
     *
     * @param isLoadMore 是否加载更多
     */
    private void requestRooms(boolean isLoadMore) {
        //判断加载间隔是否大于50毫秒，以免频繁加载
        if (System.currentTimeMillis() - lastLoadTime < 50) {
            // With lastLoadTime at 0 the first call always passes; any call within 50 ms of the
            // previous accepted request is discarded.
            return;
        }
        if (loading) {
            // Calls during an in-flight request are discarded as well; only the callbacks clear
            // loading.
            return;
        }
        if (!isLoadMore) {
            // A refresh is marked by an empty cursor, which tells onRoomListLoaded to drop the old
            // rooms.
            lastCursor = "";
        }
        lastLoadTime = System.currentTimeMillis();
        handler.removeCallbacksAndMessages(null);
        loading = true;

        if (activity instanceof FamilyDetailsActivity) {
            // The family id comes only from FamilyDetailsActivity; elsewhere familyId keeps its
            // current value, initially null.
            familyId = ((FamilyDetailsActivity) activity).getGroupId2();
        }

        MainRoomApi.requestRoomList(lastCursor, roomType, familyId, this);
    }

    @Override
    public void onRoomListLoaded(List<MainCPRoomBean> roomBeans, String cursor, String reqBatchID, String batchPageNum) {
        loading = false;
        recyclerView.refreshComplete();
        // Stops both indicators, as the request may have started from either pull-to-refresh or
        // load-more.
        recyclerView.loadMoreComplete();
        // lastCursor is still the cursor sent with this request, so empty here means a refresh and
        // the rooms are replaced.
        if (TextUtils.isEmpty(lastCursor)) {
            rooms.clear();
            recyclerView.setNoMore(false);
        } else {
            //如果是加载更多的话，加载的数据条数为0，认为全部加载
            if (rooms.size() > 0 && roomBeans.size() == 0) {
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
            }
        }

        // Tags every room with a LogBaseEntity holding the batch id, page number and 1-based
        // position in this page, so the first room gets "1"; the room id is used for id and accid.
        // roomBeans must not be null.
        for (int i = 0; i < roomBeans.size(); i++) {
            //房间打点
            LogBaseEntity logBaseEntity = new LogBaseEntity();
            logBaseEntity.setPointIdType(getPointIdType());
            logBaseEntity.setId(roomBeans.get(i).getId());
            logBaseEntity.setAccid(roomBeans.get(i).getId());
            logBaseEntity.setRespbatchid(reqBatchID);
            logBaseEntity.setBatchpgnum(batchPageNum);
            logBaseEntity.setBatchidx(i + 1 + "");
            roomBeans.get(i).setLogBaseEntity(logBaseEntity);
        }

        rooms.addAll(roomBeans);
        adapter.notifyDataSetChanged();
        // Stored after the refresh check; an empty cursor from the server makes the next load-more
        // behave as a refresh.
        lastCursor = cursor;
        if (rooms.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (visible) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 300000L);
        }
        //上报曝光
        reportExposure(recyclerView);
    }

    @Override
    public void onRoomListFailed(String message) {
        loading = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();

        // On failure rooms and lastCursor stay as they were, so load-more retries the same page.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
        if (rooms.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // While visible, a failed load is retried after 300000 ms.
        if (visible) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 300000L);
        }
    }
}
