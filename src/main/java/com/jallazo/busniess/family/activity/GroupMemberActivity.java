/*
 * Lists a group's members page by page and lets the user check some of them. pageParams is the
 * server cursor shared by the first load, refresh and load-more, and an empty value means start
 * from the first page. The members list is the adapter's own backing list, so each response edits
 * it in place and then notifies the adapter. The done button collects the checked rows, posts them
 * as one app event and closes the screen.
 */
package com.jallazo.busniess.family.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.adapter.GroupMemberAdapter;
import com.jallazo.busniess.family.bean.GroupMemberInfo;
import com.jallazo.busniess.family.bean.MemberInfoResult;
import com.jallazo.busniess.family.bean.SelectMemberResult;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群成员: the checked members are sent as app event 44 to be @-ed in the input, or as app
 * event 39 to receive a gift.
 */
public class GroupMemberActivity extends BaseActivity {
    private XRecyclerView recyclerView;
    private RecycleEmptyView emptyView;
    private GroupMemberAdapter adapter;
    /**
     * Handed by reference to the adapter, so it must be changed in place and never reassigned.
     */
    private final List<GroupMemberInfo> members = new ArrayList<>();
    private String groupId;
    private String groupType;
    private String accid;
    private boolean isAt;
    /**
     * Cursor returned with the last page; it is "" before the first load, after a refresh, and
     * when the server sends none.
     */
    private String pageParams = "";

    public static void open(Context context, String groupId, String groupType, String accid, boolean isAt) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_group_type", groupType);
        intent.putExtra("key_accid", accid);
        intent.putExtra("key_is_at", isAt);
        // Android needs a new task when an activity is started from a non-Activity context such as
        // the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        groupId = getIntent().getStringExtra("key_group_id");
        groupType = getIntent().getStringExtra("key_group_type");
        accid = getIntent().getStringExtra("key_accid");
        // These extra keys must match the ones written in open.
        isAt = getIntent().getBooleanExtra("key_is_at", false);

        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitelText(getString(R.string.family_select_member_title));
        titleBar.setRightBtnText(getString(R.string.family_select_member_done));
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                sendSelection();
            }
        });

        emptyView = findViewById(R.id.view_empty);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupMemberAdapter(members);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageParams = "";
                loadMembers();
            }

            @Override
            public void onLoadMore() {
                loadMembers();
            }
        });
        loadMembers();
    }

    private void loadMembers() {
        // Fixed when the request is made, so a response that arrives later still knows whether to
        // replace the rows or append to them.
        final boolean firstPage = pageParams.isEmpty();
        FamilyApi.getGroupMemberPage(accid, groupType, groupId, pageParams, new ResultCallback<MemberInfoResult>() {
            @Override
            public void onSuccess(MemberInfoResult result) {
                if (firstPage) {
                    // The rows are replaced with new objects, which also drops any earlier check
                    // marks.
                    members.clear();
                }
                List<GroupMemberInfo> list = result.getList();
                if (list != null) {
                    members.addAll(list);
                }
                // A null cursor is stored as "", which ends paging below and makes the next load
                // start from the first page.
                pageParams = result.getPageParams() == null ? "" : result.getPageParams();
                adapter.notifyDataSetChanged();
                // Both are called because either a pull-to-refresh or a load-more may have started
                // this request.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // For example, a full page that comes with an empty cursor, or any empty page,
                // stops further load-more.
                recyclerView.setNoMore(list == null || list.isEmpty() || pageParams.isEmpty());
                emptyView.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the rows already shown stay and the cursor is unchanged, so the next
                // load-more asks for the same page again.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                ToastUtils.show(msg);
                emptyView.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void sendSelection() {
        List<GroupMemberInfo> checked = new ArrayList<>();
        // The checked flag lives on each GroupMemberInfo, so rows checked on earlier pages are
        // still found here.
        for (GroupMemberInfo member : members) {
            if (member.isChecked()) {
                checked.add(member);
            }
        }
        // With nothing checked the user is told so and the screen stays open; no event is sent.
        if (checked.isEmpty()) {
            ToastUtils.show(getString(R.string.family_select_member_empty));
            return;
        }
        AppEventCenter.getInstance().sendEvent(isAt ? 44 : 39, new SelectMemberResult(checked));
        finish();
    }
}
