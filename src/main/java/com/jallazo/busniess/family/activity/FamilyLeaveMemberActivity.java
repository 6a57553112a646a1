/*
 * Shows a group's pending requests to leave it and lets the viewer agree to or deny each one. The
 * group id and type arrive as intent extras written by start, and the type picks a label used in
 * the title and in a toast. loadMembers sends the shared cursor field to FamilyApi, and
 * memberCallback merges the returned page into the members list that the adapter reads. Agreeing
 * or denying calls the API with the row's item id; on success the code resets cursor and reloads
 * from the first page. Pull-to-refresh also resets cursor, while load-more is disabled.
 */
package com.jallazo.busniess.family.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.adapter.FamilyLeaveMemberAdapter;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FamilyLeaveMemberActivity extends BaseActivity {
    private TitleBar titleBar;
    private XRecyclerView recyclerView;
    private RecycleEmptyView emptyView;
    private String groupId;
    private String groupType;
    private List<FamilyMemberInfo> members = new ArrayList<>();
    private FamilyLeaveMemberAdapter adapter;
    private String cursor = "";

    /**
     * Starting an activity from a non-Activity context, such as the application or a service,
     * needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
     */
    public static void start(Context context, String groupId, String groupType) {
        Intent intent = new Intent(context, FamilyLeaveMemberActivity.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_group_type", groupType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_leave_member);
        // bindViews has to run first, because setupViews dereferences the views it assigns.
        bindViews();
        setupViews();
    }

    private void bindViews() {
        titleBar = findViewById(R.id.titleBar);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.view_empty);
    }

    private void setupViews() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            groupId = extras.getString("key_group_id");
            groupType = extras.getString("key_group_type");
        }
        String typeStr = "";
        // TextUtils.equals accepts null, so a missing type, or any value other than "1" or "2",
        // leaves typeStr empty and the title and toast carry no type label.
        if (TextUtils.equals(groupType, "1")) {
            typeStr = "联盟";
        } else if (TextUtils.equals(groupType, "2")) {
            typeStr = "部落";
        }
        if (TextUtils.isEmpty(groupId)) {
            ToastUtils.show("当前" +typeStr + "不存在");
            finish();
        }
        titleBar.setTitelText("退出" + typeStr + "申请列表");
        titleBar.setTitleTextSize(16);
        titleBar.showBottomLine(false);
        titleBar.setTitleSubVisibility(View.VISIBLE);
        titleBar.getTitleTextSub().setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_F85700));
        // Default subtitle; memberCallback replaces or hides it once the first page arrives.
        titleBar.setSubTitelText("48小时内未处理则默认同意退出");
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FamilyLeaveMemberAdapter(context, members);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // An empty cursor marks a first-page request, which memberCallback uses to clear
                // the list and end the refresh indicator.
                cursor = "";
                loadMembers();
            }

            @Override
            public void onLoadMore() {
                loadMembers();
            }
        });
        adapter.setListener(new FamilyLeaveMemberAdapter.OnMemberActionListener() {
            @Override
            public void onAgree(int position) {
                String applyId = "";
                // The guard covers a position that no longer exists after a reload shrinks the
                // list; in that case applyId falls back to the empty string.
                if (members != null && position > -1 && position < members.size() && members.get(position) != null) {
                    applyId = members.get(position).getItemId();
                }
                FamilyApi.agreeLeave(groupId, "1", applyId, new com.jallazo.business.common.callback.DataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // On true, the cursor is reset and the list reloaded from the first page
                        // so the handled request drops out; false only shows a failure toast.
                        if (result) {
                            ToastUtils.show("操作成功");
                            cursor = "";
                            loadMembers();
                        } else {
                            ToastUtils.show("操作失败");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {

                    }
                });
            }

            @Override
            public void onDeny(int position) {
                String applyId = "";
                if (members != null && position > -1 && position < members.size() && members.get(position) != null) {
                    applyId = members.get(position).getItemId();
                }
                FamilyApi.denyLeave(groupId, "1", applyId, new com.jallazo.business.common.callback.DataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (result) {
                            ToastUtils.show("操作成功");
                            cursor = "";
                            loadMembers();
                        } else {
                            ToastUtils.show("操作失败");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {

                    }
                });
            }

            @Override
            public void onItemClick(int position) {

            }
        });

        // First load; cursor is still "", so this requests the first page.
        loadMembers();
    }

    /**
     * The cursor is read when the call is made, so callers set it beforehand.
     */
    public void loadMembers() {
        FamilyApi.loadLeaveMembers(groupId, cursor, memberCallback);
    }

    /**
     * One callback serves every load and reads the cursor field to tell a first page from a later
     * one.
     */
    private final DataCallback<List<FamilyMemberInfo>> memberCallback = new DataCallback<List<FamilyMemberInfo>>() {
        @Override
        public void onSuccess(List<FamilyMemberInfo> result, String errorDesc) {
            // An empty cursor means the first page was requested
            if (TextUtils.isEmpty(cursor)) {
                // On a first page, a non-empty errorDesc becomes the prefix of the subtitle; for
                // example "24h" gives "24h" followed by the fixed suffix. An empty errorDesc hides
                // the subtitle.
                if (!TextUtils.isEmpty(errorDesc)) {
                    titleBar.setTitleSubVisibility(View.VISIBLE);
                    titleBar.setSubTitelText(errorDesc + "内未处理则默认同意退出");
                } else {
                    titleBar.setTitleSubVisibility(View.GONE);
                }
                recyclerView.refreshComplete();
            } else {
                recyclerView.loadMoreComplete();
            }
            // The list is cleared only for a first page, so later pages append to the rows already
            // shown.
            if (TextUtils.isEmpty(cursor))
                members.clear();
            // noMore stays true when the page is null or empty.
            boolean noMore = true;
            if (result != null && !result.isEmpty()) {
                noMore = false;
                members.addAll(result);
            }
            adapter.notifyDataSetChanged();
            // setNoMore is only updated while rows exist; an empty list shows the empty view
            // instead.
            if (members.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setNoMore(noMore);
            }
            // The cursor returns to "" after every successful page, so the next loadMembers call
            // again requests from the start.
            cursor = "";
        }

        @Override
        public void onError(int code, String errorDesc) {
            // Both indicators are stopped because this branch does not check which kind of load
            // was running.
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
    };
}
