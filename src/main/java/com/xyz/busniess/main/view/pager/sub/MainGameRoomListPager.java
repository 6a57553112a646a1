/*
 * Shows the game room list as a single column, using the same flow as the CP pager: loadData
 * throttles triggers and sends one RoomListRepository request at a time, and the repository calls
 * back into onDataLoaded or onLoadFailed. The cursor, timing and flag state come from the base
 * class, and a main-thread handler serves as a five-minute auto-refresh timer while the pager is
 * showing.
 */
package com.xyz.busniess.main.view.pager.sub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.business.common.utils.ToastUtils;
import com.xyz.business.common.view.widget.RecycleEmptyView;
import com.xyz.business.expose.FunctionExposeManager;
import com.xyz.business.utils.DensityUtils;
import com.xyz.business.utils.ResourceUtils;
import com.xyz.busniess.main.adapter.MainGameRoomAdapter;
import com.xyz.busniess.main.adapter.VDividerItemDecoration;
import com.xyz.busniess.main.bean.MainCPRoomBean;
import com.xyz.busniess.main.data.RoomListRepository;
import com.xyz.busniess.screenlog.LogBaseEntity;
import com.xyz.busniess.screenlog.ScreenLogTracker;
import com.xyz.common.view.xrecycleview.XRecyclerView;
import com.xyz.wocwoc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * package：com.xyz.busniess.main.view.pager.sub
 * describe: 游戏房间列表
 */
public class MainGameRoomListPager extends BaseMainRoomListPager implements RoomListRepository.RoomListCallback {

    private XRecyclerView recyclerView;
    protected RecycleEmptyView emptyView;

    /**
     * The activity is kept here; the inherited activity field is not set by this class.
     */
    private Activity activity2;

    private LinearLayoutManager layoutManager;
    private MainGameRoomAdapter adapter;

    private List<MainCPRoomBean> rooms = new ArrayList<>();

    /**
     * A message on this handler means a full reload, so posting one with a delay schedules the
     * auto-refresh and clearing the handler's messages cancels it.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadData(false);
        }
    };

    public MainGameRoomListPager(FragmentActivity activity) {
        super(activity);
        inflateLayout(activity);
        // Every ScreenLogTracker lookup and log entity in this pager uses this key.
        setPointIdType("main_game");
    }

    private void inflateLayout(FragmentActivity activity) {
        activity2 = activity;
        inflate(activity, R.layout.main_game_list_pager, this);
        initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = (RecycleEmptyView) findViewById(R.id.view_empty);

        layoutManager = new LinearLayoutManager(activity2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VDividerItemDecoration(DensityUtils.dp2px(16), DensityUtils.dp2px(10)));

        // The adapter holds the same rooms list that the callbacks clear and append to before
        // notifying.
        adapter = new MainGameRoomAdapter(activity2, rooms);
        recyclerView.setAdapter(adapter);

        recyclerView.a("", "");
        recyclerView.setNoMoreTextColor(ResourceUtils.getColor(R.color.color_999999));
        // a() loads the first page again and b() loads the next page from the stored cursor.
        recyclerView.setLoadingListener(new XRecyclerView.c() {
            @Override
            public void a() {
                loadData(false);
            }

            @Override
            public void b() {
                loadData(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ScreenLogTracker.get(getPointIdType()).onScrollStateChanged(newState);
            }
        });
        emptyView.setEmptyText("");
        // The empty view is visible until a response brings rooms.
        emptyView.setVisibility(VISIBLE);
    }

    @Override
    public void onVisible(boolean prepare) {
        super.onVisible(prepare);

        // The first visibility always loads; later ones reload only when the data is stale.
        if (!firstLoad) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastLoadTime >= 5 * 60 * 1000) {
                loadData(false);
            } else {
                refreshHandler.removeCallbacksAndMessages(null);
                // Example: 4 minutes since the last load leaves a 1-minute delay (60000 ms); a
                // zero or negative gap uses the full five minutes.
                long delay = (currentTimeMillis - lastLoadTime) <= 0 || (currentTimeMillis
                        - lastLoadTime) >= 5 * 60 * 1000 ? 5 * 60 * 1000
                        : 5 * 60 * 1000 - (currentTimeMillis - lastLoadTime);
                refreshHandler.sendEmptyMessageDelayed(0, delay);
            }
        } else {
            firstLoad = false;
            loadData(false);
        }

        // This flag limits the report to the first time the pager is visible.
        if (!firstShown) {
            firstShown = true;

            FunctionExposeManager.report("");
        }
    }

    @Override
    public void onHidden(boolean prepare) {
        super.onHidden(prepare);
        // While hidden, no auto-refresh stays pending.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.b();
    }

    private void loadData(boolean isLoadMore) {
        // Triggers within 50 ms of the previous request start are ignored.
        if (System.currentTimeMillis() - lastLoadTime < 50) {
            return;
        }
        // A load already in flight blocks new ones until a callback clears the flag.
        if (loading) {
            return;
        }

        if (!isLoadMore) {
            // A reload sends an empty cursor, and the response handling then clears the list.
            cursor = "";
        }
        lastLoadTime = System.currentTimeMillis();
        // This load makes any scheduled auto-refresh redundant; the callbacks schedule a new one.
        refreshHandler.removeCallbacksAndMessages(null);

        loading = true;
        RoomListRepository.loadRoomList(cursor, "", this);
    }

    @Override
    public void onDataLoaded(List<MainCPRoomBean> cards, String nextCursor, String respBatchId,
            String reqId) {
        loading = false;
        recyclerView.d();
        recyclerView.a();

        // A non-empty cursor here marks a load-more response; it has not yet been replaced by
        // nextCursor. Zero new cards on top of existing rooms ends paging.
        if (!TextUtils.isEmpty(cursor)) {
            if (rooms.size() > 0 && cards.size() == 0) {
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
            }
        } else {
            rooms.clear();
            recyclerView.setNoMore(false);
        }
        // Positions restart at 1 for each page, so the first card of every page gets batch index
        // "1".
        for (int i = 0; i < cards.size(); i++) {
            LogBaseEntity logBaseEntity = new LogBaseEntity();
            logBaseEntity.setPointIdType(getPointIdType());
            logBaseEntity.setId(cards.get(i).getId());
            logBaseEntity.setAccid(cards.get(i).getId());
            logBaseEntity.setRespbatchid(respBatchId);
            logBaseEntity.setBatchpgnum(reqId);
            logBaseEntity.setBatchidx(i + 1 + "");
            cards.get(i).setLogBaseEntity(logBaseEntity);
        }
        rooms.addAll(cards);
        adapter.notifyDataSetChanged();

        // Saved for the next load-more request.
        cursor = nextCursor;

        if (rooms.size() == 0) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }

        // The timer is restarted only while the pager is showing, so a hidden pager does not
        // refresh in the background.
        if (isShowing) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);
        }

        // Exposure is checked once the new items have been laid out.
        trackExposure(recyclerView);
    }

    @Override
    public void onLoadFailed(String tips) {
        loading = false;
        recyclerView.d();
        recyclerView.a();

        if (!TextUtils.isEmpty(tips)) {

            ToastUtils.show(tips);
        }

        // Rooms loaded earlier stay on screen after a failed request.
        if (rooms.size() == 0) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }

        // A failed load still schedules the next auto-refresh while the pager is showing.
        if (isShowing) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);
        }
    }
}
