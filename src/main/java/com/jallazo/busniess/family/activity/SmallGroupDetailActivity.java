/*
 * A small-group detail screen, opened through start() with the group id as an extra. onCreate
 * registers with AppEventCenter, binds the views, then initData reads the id and fires two
 * independent requests through FamilyApi: group details and the first page of members. Both
 * answers come back to the callback fields. The detail callback stores memberRole, which decides
 * whether the title bar's right button shows, and stores groupName for opening the group chat. The
 * member callback and the list's refresh/load-more listener share pageCursor to tell a first page
 * from a follow-up page. App events can close the screen or rebind the info header, and the
 * observer is removed in onDestroy.
 */
package com.jallazo.busniess.family.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.callback.TaggedResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.family.dialog.FamilyPowerDialog;
import com.jallazo.busniess.family.adapter.FamilyMemberAdapter;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.bean.FamilyDetailsBean;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.family.util.SortSuspensionItemDecoration;
import com.jallazo.busniess.family.view.FamilyInfoView;
import com.jallazo.common.utils.ChatNavigator;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SmallGroupDetailActivity extends BaseActivity implements View.OnClickListener, Observer {
    /**
     * Starting an activity from a non-Activity context (for example an application context)
     * requires FLAG_ACTIVITY_NEW_TASK on Android, so the flag is added only in that case.
     */
    public static void start(Context context, String familyId) {
        Intent intent = new Intent(context, SmallGroupDetailActivity.class);
        intent.putExtra("key_group_id", familyId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private TitleBar titleBar;
    private FamilyInfoView familyInfoView;
    private TextView memberCountView;
    private XRecyclerView recyclerView;
    private RecycleEmptyView emptyView;
    private TextView intoFamilyView;
    private TextView intoGroupView;
    private String groupId;
    private String groupName;
    /**
     * Filled in by detailCallback. It stays 0 until details arrive, so a settings click before
     * then passes 0.
     */
    private int memberRole;
    private FamilyMemberAdapter memberAdapter;
    /**
     * One list instance is shared by the adapter and the item decoration and is mutated in place.
     * Assigning a new list here would leave both reading the old one.
     */
    private List<FamilyMemberInfo> memberList = new ArrayList<>();
    /**
     * 成员列表分页游标
     */
    private String pageCursor = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_group_detail);
        // Paired with deleteObserver in onDestroy. Without that removal the event center would
        // keep calling into a destroyed activity.
        AppEventCenter.getInstance().addObserver(this);
        initViews();
        initData();
    }

    @Override
    protected boolean enableBaseFeature() {
        return false;
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        familyInfoView = findViewById(R.id.family_info_view);
        memberCountView = findViewById(R.id.tv_group_member_count);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.view_empty);
        intoFamilyView = findViewById(R.id.tv_into_family);
        intoGroupView = findViewById(R.id.tv_into_group);

        GradientDrawable bgDrawableEnter = DrawableUtils.createRoundRect(Color.parseColor(""), DensityUtils.dp2px(25));
        intoFamilyView.setBackground(bgDrawableEnter);

        GradientDrawable intoGroupBg = DrawableUtils.createRoundRect(Color.parseColor(""), DensityUtils.dp2px(25));
        intoGroupView.setBackground(intoGroupBg);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("key_group_id");
        }
        if (TextUtils.isEmpty(groupId)) {
            ToastUtils.show("当前部落不存在");
            finish();
        }

        // The title bar, adapter and listeners must exist before the two loads start, because both
        // callbacks write to titleBar, recyclerView, memberAdapter and the header views.
        initTitleBarAndList();
        loadGroupDetail();
        loadMembers();

        intoFamilyView.setOnClickListener(this);
        intoGroupView.setOnClickListener(this);
    }

    private void initTitleBarAndList() {
        setImmersive(true);
        titleBar.setLeftImgBtnImg(R.drawable.im_ic_chat_back);
        titleBar.setCustomStatusBarResource(com.m7.imkfsdk.R.color.white);
        titleBar.setBackgroundResource(com.m7.imkfsdk.R.color.white);
        titleBar.setTitelTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.black));
        titleBar.setRightBtnTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.black));
        titleBar.setRightBtnText("");
        titleBar.setRightBtnTvVisibility(View.GONE);
        titleBar.setTitelText("");
        titleBar.setBottomLineVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightBtnClickListener() {
            @Override
            public void onClick() {
                // Passes whatever role detailCallback has stored so far. The button is only made
                // visible after details arrive.
                FamilySettingActivity.start(context, groupId, "2", memberRole);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter and the decoration receive the same memberList, so one notifyDataSetChanged
        // updates rows and section headers together.
        memberAdapter = new FamilyMemberAdapter(context, memberList);
        SortSuspensionItemDecoration decoration =
                new SortSuspensionItemDecoration(context, memberList, recyclerView)
                        .setTextSize(DensityUtils.sp2px(11.0F))
                        .setTextColor(Color.parseColor(""))
                        .setTitleHeight(DensityUtils.dp2px(24))
                        .setPaddingStart(DensityUtils.dp2px(16))
                        .setCornerRadii(new float[]{DensityUtils.dp2px(8), DensityUtils.dp2px(8), 0, 0, 0, 0, 0, 0})
                        .setTitleMargin(DensityUtils.dp2px(20))
                        .setBackgroundColor(Color.parseColor(""));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(memberAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes the next successful response replace the list instead
                // of appending to it, and makes the callback close the refresh indicator.
                pageCursor = "";
                loadMembers();
            }

            @Override
            public void onLoadMore() {
                loadMembers();
            }
        });
        memberAdapter.setListener(new FamilyMemberAdapter.MemberClickListener() {
            @Override
            public void onMemberClick(int position) {
                // The position comes from the adapter. showMemberInfo checks it against the list
                // size before use.
                SmallGroupDetailActivity.this.showMemberInfo(position);
            }
        });
    }

    /**
     * 家族详情信息
     */
    private final FamilyApi.FamilyDetailsCallback detailCallback = new FamilyApi.FamilyDetailsCallback() {
        @Override
        public void onDetailsLoaded(FamilyDetailsBean familyDetailsBean) {
            EventTracker.reportShow("");
            memberRole = familyDetailsBean.getMemberRole();
            // Roles of 0 or below, and role 4, hide the settings entry; every other value shows
            // it. For example, role 4 hides it and role 1 shows it.
            if (memberRole <= 0 || memberRole == 4) {
                titleBar.setRightBtnTvVisibility(View.GONE);
            } else {
                titleBar.setRightBtnTvVisibility(View.VISIBLE);
            }

            FamilyGroupInfo familyGroupInfo = familyDetailsBean.getFamilyGroupInfo();
            if (familyGroupInfo != null) {
                familyInfoView.bind(familyGroupInfo);
                // Kept for the group-chat click. It stays null if details never load or carry no
                // group info.
                groupName = familyGroupInfo.getGroupName();
            }
        }

        @Override
        public void onDetailsFailed(String msg) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            }
        }
    };

    /**
     * 获取家族详情
     */
    public void loadGroupDetail() {
        FamilyApi.loadFamilyDetails(groupId, false, detailCallback);
    }

    public void loadMembers() {
        // Sends the current cursor. The answer arrives in memberCallback, which advances
        // pageCursor.
        FamilyApi.getSmallGroupMembers(groupId, pageCursor, "", memberCallback);
    }

    /**
     * 成员列表请求回调
     */
    private final TaggedResultCallback<List<FamilyMemberInfo>> memberCallback = new TaggedResultCallback<List<FamilyMemberInfo>>() {

        @Override
        public void onSuccess(List<FamilyMemberInfo> data, String cursor) {
            // pageCursor is only reassigned at the end of this method. An empty value here
            // therefore means a first-page request (initial or pull-to-refresh), whose refresh
            // spinner is closed; otherwise the load-more footer is closed.
            if (TextUtils.isEmpty(pageCursor)) {
                recyclerView.refreshComplete();
            } else {
                recyclerView.loadMoreComplete();
            }
            boolean noMore = false;
            // A null or empty page marks the end and leaves the existing items untouched, even on
            // a refresh.
            if (data == null || data.isEmpty()) {
                noMore = true;
            } else {
                if (TextUtils.isEmpty(pageCursor)) {
                    // Only a first page replaces the list; later pages append. Example: a first
                    // page of 20 and a second of 15 give 35 items, shown as "(35)".
                    memberList.clear();
                }
                memberList.addAll(data);
                memberAdapter.notifyDataSetChanged();
            }

            // The empty view shows only when no items are held at all. setNoMore and the count
            // label are updated only while items exist.
            if (memberList.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setNoMore(noMore);
                memberCountView.setText("(" + memberList.size() + ")");
            }
            // Saved only on success. After an error the cursor is unchanged, so the next load-more
            // asks for the same page again.
            pageCursor = cursor;
        }

        @Override
        public void onError(int code, String msg) {
            if (TextUtils.isEmpty(pageCursor)) {
                recyclerView.refreshComplete();
            } else {
                recyclerView.loadMoreComplete();
            }
        }
    };

    private void showMemberInfo(int position) {
        // Guards against a stale position, for example one from a click on a row after the list
        // shrank during a refresh.
        if (memberList.size() > position) {
            FamilyMemberInfo memberInfo = memberList.get(position);
            FamilyPowerDialog dialog = new FamilyPowerDialog(context);
            dialog.loadPowers(memberInfo.getAccid(), "2");
        }
    }

    @Override
    public void onClick(View v) {
        // ClickUtils.canClick rejects rapid repeat taps before any navigation happens.
        if (!ClickUtils.canClick()) {
            return;
        }
        if (v.getId() == R.id.tv_into_group) {
            EventTracker.reportClick("");
            // groupName comes from the detail response and is null if that has not arrived yet.
            ChatNavigator.openGroupChat(context, groupId, groupName, "2");
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            // Each case casts event.getData() to the type it expects. Data of another type for
            // that event type would throw ClassCastException.
            switch (event.getType()) {
                case 43:
                    // 数据为群组id，与当前群组一致时关闭页面
                    String eventGroupId = (String) event.getData();
                    if (TextUtils.equals(eventGroupId, groupId)) {
                        finish();
                    }
                    break;
                case 45:
                    // 数据为群组信息，与当前群组一致时刷新展示
                    FamilyGroupInfo info = (FamilyGroupInfo) event.getData();
                    if (info != null && TextUtils.equals(info.getGroupId(), groupId)) {
                        familyInfoView.bind(info);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppEventCenter so no further update calls reach it.
        AppEventCenter.getInstance().deleteObserver(this);
    }
}
