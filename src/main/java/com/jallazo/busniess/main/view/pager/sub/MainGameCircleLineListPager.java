/*
 * Shows a paged game-circle list inside a pager page and refreshes it on a five-minute cycle.
 * loadData sends a request through GameCircleApi with this object as callback, and onDataLoaded or
 * onLoadError then update the list, the empty view and the next cursor. A main-thread handler
 * carries the timed refresh: showing the page either loads now or waits out the rest of five
 * minutes, and each finished request re-arms it while visible. The cursor, request flag and last
 * request time come from the base class and are shared by these steps.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.busniess.family.activity.FamilyDetailsActivity;
import com.jallazo.busniess.gamecircle.api.GameCircleApi;
import com.jallazo.busniess.gamecircle.bean.GameCircleDataBean;
import com.jallazo.busniess.main.adapter.MainGameCircleLineAdapter;
import com.jallazo.busniess.screenlog.LogBaseEntity;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.util.List;

public class MainGameCircleLineListPager extends BaseMainGameCircleListPager implements GameCircleApi.LineDataCallback {

    private XRecyclerView recyclerView;
    private MainGameCircleLineAdapter adapter;
    private Activity activity2;
    private List<GameCircleDataBean> dataList;
    protected RecycleEmptyView emptyView;
    /**
     * Any message, whatever its code, reloads from the first page; clearing the queue cancels the
     * pending refresh.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            loadData(false);
        }
    };

    @Override
    public void onPageShow(boolean isNotFirstShow) {
        super.onPageShow(isNotFirstShow);
        if (!firstLoad) {
            // Five minutes is 300000 ms; a page shown again after at least that long since the
            // last request reloads at once.
            if (System.currentTimeMillis() - lastRequestTime >= 5 * 60 * 1000) {
                loadData(false);
            } else {
                handler.removeCallbacksAndMessages(null);
                // schedule the next refresh for when five minutes have passed since the last request
                long delay = System.currentTimeMillis() - lastRequestTime;
                // Example: a request 120000 ms ago leaves 300000 - 120000 = 180000 ms. A zero or
                // negative gap, such as after the clock moves back, falls back to the full five
                // minutes.
                if (delay > 0 && delay < 5 * 60 * 1000) {
                    delay = 5 * 60 * 1000 - delay;
                } else {
                    delay = 5 * 60 * 1000;
                }
                handler.sendEmptyMessageDelayed(0, delay);
            }
        } else {
            firstLoad = false;
            loadData(false);
        }
    }

    @Override
    public void onPageHide(boolean hidden) {
        super.onPageHide(hidden);
        handler.removeCallbacksAndMessages(null);
    }

    public void onPause() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onResume() {
        recyclerView.refresh();
    }

    @Override
    public void onPageDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onPageDestroy();
    }

    private void loadData(boolean hasLocationPermit) {
        // Drops calls within 10 ms of the previous request or while one is outstanding, so show,
        // timer and refresh triggers that overlap yield one request.
        if (System.currentTimeMillis() - lastRequestTime < 10) {
            return;
        }
        if (isRequesting) {
            return;
        }
        // Every call in this file passes false, so each load starts from the first page; the empty
        // cursor is what onDataLoaded reads as a refresh.
        if (!hasLocationPermit) {
            cursor = "";
        }
        lastRequestTime = System.currentTimeMillis();
        handler.removeCallbacksAndMessages(null);
        isRequesting = true;
        if (activity2 instanceof FamilyDetailsActivity) {
            familyId = ((FamilyDetailsActivity) activity2).getGroupId2();
        }
        String labelId = firstOption != null ? firstOption.getId() : "";
        String tagId = secondOption != null ? secondOption.getId() : "";
        GameCircleApi.fetchLineData(cursor, "", pageToken, labelId, tagId, this);
    }

    @Override
    public void onDataLoaded(List<GameCircleDataBean> data, String nextPage, String gbBatchId, String gbBatchPageNum) {
        isRequesting = false;
        // An empty cursor means a first-page response that replaces the list; otherwise items are
        // appended, and no-more is set only when the list already has items and this page is
        // empty.
        if (TextUtils.isEmpty(cursor)) {
            recyclerView.refreshComplete();
            dataList.clear();
            recyclerView.setNoMore(false);
        } else {
            recyclerView.loadMoreComplete();
            if (dataList.size() > 0 && data.size() == 0) {
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
            }
        }
        for (int i = 0; i < data.size(); i++) {
            LogBaseEntity logBaseEntity = new LogBaseEntity();
            logBaseEntity.setPointIdType(getPointIdType());
            logBaseEntity.setId(data.get(i).getId());
            logBaseEntity.setAccid(data.get(i).getAccid());
            logBaseEntity.setRespbatchid(gbBatchId);
            logBaseEntity.setBatchpgnum(gbBatchPageNum);
            // Batch index is 1-based within this page, so the third item gets "3".
            logBaseEntity.setBatchidx((i + 1) + "");
            data.get(i).setLogBaseEntity(logBaseEntity);
        }
        dataList.addAll(data);
        adapter.notifyDataSetChanged();
        // Stored after the branch above, so the next response is judged by the cursor that
        // requested it.
        cursor = nextPage;
        if (dataList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (visible) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);
        }
        reportExposureOnLayout(recyclerView);
    }

    @Override
    public void onLoadError(String msg) {
        isRequesting = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
        if (dataList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (visible) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);
        }
    }

    protected MainGameCircleLineListPager() {
        super(null);
    }
}
