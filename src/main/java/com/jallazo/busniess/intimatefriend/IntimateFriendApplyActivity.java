/*
 * Shows the intimate-friend applications received by the account passed in the intent, and lets
 * the user accept or refuse each one. Loading goes through loadApplications, which calls
 * IntimateFriendApi with targetAccid and pageToken; loadCallback then rebuilds or extends
 * applyList, the list the adapter also holds, and stores the returned token for the next call.
 * Accepting or refusing replies through FamilyApi and, on a "200" result, resets pageToken and
 * reloads from the first page so the answered entry drops out. The list is read and written only
 * on callbacks, so the adapter and the callback must keep sharing this same list instance.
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
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.intimatefriend.adapter.IntimateFriendApplyAdapter;
import com.jallazo.busniess.intimatefriend.api.IntimateFriendApi;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendApplyBean;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class IntimateFriendApplyActivity extends BaseActivity {

    private TextView titleView;
    private XRecyclerView recyclerView;
    private RecycleEmptyView emptyView;

    private IntimateFriendApplyAdapter applyAdapter;
    private List<IntimateFriendApplyBean> applyList = new ArrayList<>();

    private String targetAccid;
    // token of the next page; empty means the first page is loaded
    private String pageToken = "";

    /**
     * Puts the account id under the "targetAccid" extra that initData reads back. Android needs
     * FLAG_ACTIVITY_NEW_TASK when the start comes from a context that is not an Activity, such as
     * an application context.
     */
    public static void start(Context context, String accid) {
        Intent intent = new Intent(context, IntimateFriendApplyActivity.class);
        intent.putExtra("targetAccid", accid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intimate_friend_apply);
        initViews();
        initData();
        // Page tracking starts here and is closed by onPageEnd in onDestroy.
        EventTracker.onPageStart("");
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.view_empty);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            targetAccid = bundle.getString("targetAccid");
        }

        // Without an account id the list request has nothing to query, so the screen shows a toast
        // and finishes.
        if (TextUtils.isEmpty(targetAccid)) {
            ToastUtil.show(ResourceUtils.getString(R.string.bad_net_work));
            finish();
        }

        ScreenUtils.setStatusBarPadding(this, findViewById(R.id.ff_top));
        titleView.setText("");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives applyList itself, which is why loadCallback can change the list and
        // then only call notifyDataSetChanged.
        applyAdapter = new IntimateFriendApplyAdapter(context, applyList);
        recyclerView.setAdapter(applyAdapter);

        emptyView.setEmptyText("暂无申请记录哦~");
        emptyView.setEmptyTextColor(ResourceUtils.getColor(R.color.color_B6C4DA));

        recyclerView.setLoadingMoreEnabled(false);
        // The first callback clears pageToken so the next request asks for the first page again;
        // the second keeps the current token and asks for the page after the last one loaded.
        recyclerView.setLoadingListener(new XRecyclerView.c() {
            @Override
            public void a() {
                pageToken = "";
                loadApplications();
            }

            @Override
            public void b() {
                loadApplications();
            }
        });
        applyAdapter.setOnApplyActionListener(new IntimateFriendApplyAdapter.OnApplyActionListener() {
            @Override
            public void onItemClick(final int position) {

            }

            @Override
            public void onAgreeClick(final int position) {
                // Reply code "1" accepts. The applicant's accid falls back to "" when position
                // lies outside applyList or the entry is null. A "200" reply reloads from the
                // first page and posts event 125 on AppEventBus so other screens can react.
                FamilyApi.replyIntimateFriendApply("1", applyList != null && position > -1 && position < applyList.size() && applyList.get(position) != null ? applyList.get(position).getAccid() : "", applyList.get(position).getId(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (TextUtils.equals("200", s)) {
                            ToastUtil.show("");
                            pageToken = "";
                            loadApplications();
                            AppEventBus.getInstance().post(125);
                        } else {
                            ToastUtil.show("");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                });
                EventTracker.onEventWithValue("", "1");
            }

            @Override
            public void onDenyClick(final int position) {
                // Reply code "0" refuses. It follows the same path as accepting, except that no
                // AppEventBus event is posted.
                FamilyApi.replyIntimateFriendApply("0", applyList != null && position > -1 && position < applyList.size() && applyList.get(position) != null ? applyList.get(position).getAccid() : "", applyList.get(position).getId(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        if (TextUtils.equals("200", s)) {
                            ToastUtil.show("");
                            pageToken = "";
                            loadApplications();
                        } else {
                            ToastUtil.show("");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                });
                EventTracker.onEventWithValue("", "2");
            }
        });
        loadApplications();
    }

    public void loadApplications() {
        // The result always arrives in loadCallback, which reads pageToken again to tell a
        // first-page load from a later page.
        IntimateFriendApi.getApplyList(targetAccid, pageToken, loadCallback);
    }

    /**
     * Handles both first-page and next-page results. pageToken is still the token sent with the
     * request, so an empty value means this is the first page.
     */
    private final DataCallback<List<IntimateFriendApplyBean>> loadCallback = new DataCallback<List<IntimateFriendApplyBean>>() {
        @Override
        public void onSuccess(List<IntimateFriendApplyBean> data, String token) {
            // Which completion call runs on recyclerView depends on whether the request was for
            // the first page.
            if (TextUtils.isEmpty(pageToken)) {
                recyclerView.d();
            } else {
                recyclerView.a();
            }
            // A first-page result replaces the list. A later page is appended, so if list [A, B]
            // gets page [C], the list becomes [A, B, C].
            if (TextUtils.isEmpty(pageToken)) {
                applyList.clear();
            }
            boolean isEnd = false;
            // A null or empty page marks the end. It adds nothing, so a first page with no data
            // leaves the list empty and shows emptyView.
            if (data == null || data.isEmpty()) {
                isEnd = true;
            } else {
                applyList.addAll(data);
            }
            applyAdapter.notifyDataSetChanged();
            if (applyList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                // setNoMore is only called when rows exist. With an empty list, emptyView takes
                // its place.
                recyclerView.setNoMore(isEnd);
            }
            // Saved only after the checks above have used the old value. This returned token is
            // what the next non-reset loadApplications call sends.
            pageToken = token;
        }

        @Override
        public void onFailure(int code, String msg) {
            // A failure keeps applyList and pageToken unchanged. It only finishes the loading
            // state and matches emptyView to the current row count.
            if (TextUtils.isEmpty(pageToken)) {
                recyclerView.d();
            } else {
                recyclerView.a();
            }
            if (applyList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventTracker.onPageEnd("");
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
