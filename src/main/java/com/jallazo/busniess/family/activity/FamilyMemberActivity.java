/*
 * Lists the members of a family or small group with server paging, section headers drawn by
 * SortSuspensionItemDecoration, and keyword search. groupType "1" loads family members and any
 * other value loads small-group members; both go through memberCallback. nextPage holds the
 * next-page link from the server, and refresh or a new search resets it to "" so the next response
 * replaces the list instead of appending. Showing search moves the current list into membersBackup
 * and empties it, and cancelling restores it and clears the keyword.
 */
package com.jallazo.busniess.family.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.TaggedResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.adapter.FamilyMemberAdapter;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.family.dialog.FamilyPowerDialog;
import com.jallazo.busniess.family.util.SortSuspensionItemDecoration;
import com.jallazo.busniess.family.view.SearchView;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族成员
 */
public class FamilyMemberActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private ImageView searchIcon;
    private XRecyclerView recyclerView;
    private RecycleEmptyView emptyView;
    private SearchView searchView;
    private FamilyMemberAdapter adapter;

    /**
     * Shared by the adapter and the header decoration and only ever changed in place, so both see
     * updates after notifyDataSetChanged.
     */
    private List<FamilyMemberInfo> members = new ArrayList<>();
    private List<FamilyMemberInfo> membersBackup = new ArrayList<>();
    /**
     * An empty value means the next request is for the first page; otherwise it holds the link
     * returned by the previous response.
     */
    private String nextPage = "";
    private String groupId;
    private String groupType;
    /**
     * Null until a search and set to "" on cancel; every load passes it, so paging during a search
     * keeps the filter.
     */
    private String keyword;

    public static void start(Context context, String groupId, String groupType) {
        Intent intent = new Intent(context, FamilyMemberActivity.class);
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
        setContentView(R.layout.activity_family_member);
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        searchIcon = findViewById(R.id.iv_search);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.view_empty);
        searchView = findViewById(R.id.sv_search_view);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("key_group_id");
            groupType = bundle.getString("key_group_type");
        }
        String typeString;
        // Type "1" is a family and "2" is a small group; any other value falls back to the last
        // text.
        if (TextUtils.equals(groupType, "1")) {
            typeString = "";
        } else if (TextUtils.equals(groupType, "2")) {
            typeString = "";
        } else {
            typeString = "";
        }
        if (TextUtils.isEmpty(groupId)) {
            ToastUtils.show("" + typeString + "");
            finish();
        }
        titleBar.setTitelText(typeString + "");
        titleBar.setTitleTextSize(17);
        titleBar.setDividerVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new FamilyMemberAdapter(mActivity, members);
        SortSuspensionItemDecoration sortHead = new SortSuspensionItemDecoration(mActivity, members, recyclerView)
                .setTitleTextSize(DensityUtils.spToPx(11))
                .setTitleTextColor(Color.parseColor(""))
                .setTitleHeight(DensityUtils.dipToPx(24))
                .setTitlePaddingLeft(DensityUtils.dipToPx(20))
                .setTitleBackgroundColor(Color.parseColor(""));
        recyclerView.addItemDecoration(sortHead);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging from the first page, which makes the callback
                // clear the list.
                nextPage = "";
                loadMembers();
            }

            @Override
            public void onLoadMore() {
                loadMembers();
            }
        });
        adapter.setListener(new FamilyMemberAdapter.MemberClickListener() {
            @Override
            public void onMemberClick(int position) {
                FamilyMemberActivity.this.onMemberClick(position);
            }
        });
        searchIcon.setOnClickListener(this);
        loadMembers();
        searchView.setOnSearchClickListener(new SearchView.SearchListener() {
            @Override
            public void onSearch(String keyword) {
                // A new search resets paging so its results replace the current list.
                FamilyMemberActivity.this.keyword = keyword;
                nextPage = "";
                loadMembers();
            }

            @Override
            public void onCancel() {
                hideSearch();
            }
        });
    }

    public void loadMembers() {
        if (TextUtils.equals(groupType, "1")) {
            FamilyApi.getFamilyMembers(groupId, nextPage, keyword, memberCallback);
        } else {
            FamilyApi.getSmallGroupMembers(groupId, nextPage, keyword, memberCallback);
        }
    }

    private final TaggedResultCallback<List<FamilyMemberInfo>> memberCallback = new TaggedResultCallback<List<FamilyMemberInfo>>() {
        @Override
        public void onSuccess(final List<FamilyMemberInfo> memberInfoList, final String nextLink) {
            // An empty nextPage means this response answers a first-page request: the refresh
            // indicator ends and the list is cleared. Otherwise load-more ends and the items are
            // appended. For example, the first call returns 20 items and link L, so nextPage
            // becomes L and the next load-more appends.
            if (TextUtils.isEmpty(nextPage)) {
                recyclerView.refreshComplete();
            } else {
                recyclerView.loadMoreComplete();
            }
            boolean hasMore = !TextUtils.isEmpty(nextLink);
            if (TextUtils.isEmpty(nextPage)) {
                members.clear();
            }
            // An empty page ends paging even if the server still sent a link.
            if (memberInfoList == null || memberInfoList.isEmpty()) {
                hasMore = false;
            } else {
                members.addAll(memberInfoList);
            }
            adapter.notifyDataSetChanged();
            // The empty view shows whenever no members remain; setNoMore is updated only when the
            // list has entries.
            if (members.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setNoMore(!hasMore);
            }
            // Updated last because the checks above must see the value the request was made with.
            nextPage = nextLink;
        }

        @Override
        public void onError(final int errorCode, final String message) {
            // Both indicators are stopped because the error may answer either a refresh or a
            // load-more; the list and nextPage stay unchanged.
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();

        }
    };

    private void onMemberClick(int position) {
        // Ignores a position past the end of the list, then opens the power dialog for the
        // member's accid and this group type.
        if (members.size() > position) {
            FamilyMemberInfo member = members.get(position);
            final FamilyPowerDialog dialog = new FamilyPowerDialog(mActivity);
            dialog.loadPowers(member.getAccid(), groupType);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                showSearch();
                break;
            default:
        }
    }

    /**
     * Keeps the loaded list in membersBackup and disables pull-to-refresh while searching, so
     * results shown come only from searches.
     */
    private void showSearch() {
        searchView.setVisibility(View.VISIBLE);
        membersBackup.clear();
        membersBackup.addAll(members);
        members.clear();
        adapter.notifyDataSetChanged();
        emptyView.setEmptyText("暂无搜索数据");
        recyclerView.setPullRefreshEnabled(false);
    }

    /**
     * Restores the list kept by showSearch and clears the keyword so later loads are unfiltered.
     */
    private void hideSearch() {
        members.clear();
        members.addAll(membersBackup);
        adapter.notifyDataSetChanged();
        emptyView.setEmptyText("");
        emptyView.setVisibility(View.GONE);
        recyclerView.setPullRefreshEnabled(true);
        keyword = "";
    }

}
