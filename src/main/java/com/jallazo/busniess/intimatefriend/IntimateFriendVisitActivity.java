/*
 * Shows a paged list of visit records that can be refreshed by pulling down. initList reads the
 * target id from the extras, wires the XRecyclerView to an adapter that shares the visits list,
 * and triggers the first load. loadVisits sends the current pageCursor. visitCallback uses whether
 * that cursor was empty to tell a refresh from a page append, then stores the server's next
 * cursor. An empty view replaces the list whenever no records are held.
 */
package com.jallazo.busniess.intimatefriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.intimatefriend.adapter.IntimateFriendVisitAdapter;
import com.jallazo.busniess.intimatefriend.api.IntimateFriendApi;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendVisitBean;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：密友来访
 */
public class IntimateFriendVisitActivity extends BaseActivity {

    private TextView titleView;
    private XRecyclerView recyclerView;
    private IntimateFriendVisitAdapter visitAdapter;
    private RecycleEmptyView emptyView;

    private String targetAccid;
    private List<IntimateFriendVisitBean> visits = new ArrayList<>();

    /**
     * Cursor of the page being requested; empty means the first page, and it is replaced with
     * nextPageCursor after each successful response.
     */
    private String pageCursor = "";

    private final DataCallback<List<IntimateFriendVisitBean>> visitCallback = new DataCallback<List<IntimateFriendVisitBean>>() {
        @Override
        public void onSuccess(List<IntimateFriendVisitBean> data, String nextPageCursor) {
            // pageCursor still holds the cursor sent with this request, so an empty one means this
            // answers a refresh and stops the refresh indicator; otherwise the load-more indicator
            // is stopped.
            if (TextUtils.isEmpty(pageCursor)) {
                recyclerView.refreshComplete();
            } else {
                recyclerView.loadMoreComplete();
            }
            // A first-page response replaces the list rather than appending to it.
            if (TextUtils.isEmpty(pageCursor)) {
                visits.clear();
            }
            boolean noMoreData = false;
            if (data != null && !data.isEmpty()) {
                visits.addAll(data);
            } else {
                noMoreData = true;
            }
            visitAdapter.notifyDataSetChanged();
            if (visits.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                // setNoMore is applied only when records exist; with none, the empty view covers
                // the list.
                recyclerView.setNoMore(noMoreData);
            }
            // Updated last, after the isEmpty checks above have used this request's cursor. For
            // example, a refresh sends an empty cursor, clears and fills the list, then stores the
            // returned cursor for the next load.
            pageCursor = nextPageCursor;
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            // pageCursor is left unchanged on failure, so the next load asks for the same page
            // again.
            if (TextUtils.isEmpty(pageCursor)) {
                recyclerView.refreshComplete();
            } else {
                recyclerView.loadMoreComplete();
            }
            if (visits.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, which need it to start an
     * activity.
     */
    public static void start(Context context, String targetAccid) {
        Intent i = new Intent(context, IntimateFriendVisitActivity.class);
        i.putExtra("targetAccid", targetAccid);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    protected boolean enableFloatingWindow() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intimate_friend_apply);
        initViews();
        // initViews runs first, since initList uses titleView, recyclerView and emptyView, which
        // it finds.
        initList();
        EventTracker.onPageStart("");
    }

    private void initViews() {
        titleView = findViewById(com.svglibrary.R.id.tv_title);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.view_empty);
        emptyView.setEmptyText("暂无来访记录哦~");
        emptyView.setEmptyTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_B6C4DA));
    }

    private void initList() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            targetAccid = bundle.getString("targetAccid");
        }
        ScreenUtils.fitStatusBar(this, findViewById(R.id.ff_top));
        titleView.setText("");
        findViewById(tech.sud.mgp.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        visitAdapter = new IntimateFriendVisitAdapter(activity, visits);
        recyclerView.setAdapter(visitAdapter);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes the callback treat the response as a first page and
                // rebuild the list.
                pageCursor = "";
                loadVisits();
            }

            @Override
            public void onLoadMore() {
                loadVisits();
            }
        });
        visitAdapter.setOnItemClickListener(new IntimateFriendVisitAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
            }
        });
        // The initial load runs with the empty starting cursor, so it is handled as a refresh.
        loadVisits();
    }

    public void loadVisits() {
        IntimateFriendApi.getVisitList(pageCursor, visitCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the onPageStart call in onCreate.
        EventTracker.onPageEnd("");
    }
}
