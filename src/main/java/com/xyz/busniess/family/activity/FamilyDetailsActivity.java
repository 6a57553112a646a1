/*
 * Shows the details page of a family or a small group; the "key_is_family" extra picks which, and
 * "key_group_id" gives the id. loadData reads these extras, sets up the title bar and calls
 * FamilyGroupApi.getDetails with this activity as the DetailsCallback. onDetailsLoaded then fills
 * the info view, up to four members, the enter buttons and, for some family roles, a horizontal
 * list of groups. Names and ids taken from the response feed the click handlers, which open member
 * lists, settings, profiles or InviteNavigator.join. The activity observes the EventBus from
 * onCreate to onDestroy: event 43 closes the page and event 45 rebinds the info view, each only
 * when the event's id matches this page.
 */
package com.xyz.busniess.family.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.business.app.base.BaseActivity;
import com.xyz.business.app.event.AppEvent;
import com.xyz.business.app.bus.EventBus;
import com.xyz.business.common.utils.ToastUtils;
import com.xyz.business.stat.GiftTrackUtil;
import com.xyz.business.util.ResourceUtils;
import com.xyz.business.util.DimenUtils;
import com.xyz.busniess.family.FamilyGroupApi;
import com.xyz.busniess.family.adapter.FamilyDetailMemberAdapter;
import com.xyz.busniess.family.adapter.FamilyGroupAdapter;
import com.xyz.busniess.family.bean.FamilyDetailsBean;
import com.xyz.busniess.family.bean.FamilyGroupInfo;
import com.xyz.busniess.family.bean.FamilyMemberInfo;
import com.xyz.busniess.family.view.FamilyInfoView;
import com.xyz.busniess.mine.view.activity.UserDetailActivity;
import com.xyz.common.imagepicker.utils.HDividerItemDecoration;
import com.xyz.common.navigation.InviteNavigator;
import com.xyz.common.view.widget.TitleBar;
import com.xyz.lib.common.utils.ActivityUtils;
import com.xyz.lib.common.utils.ClickGuard;
import com.xyz.lib.common.utils.DrawableUtils;
import com.xyz.lib.common.utils.ScreenUtils;
import com.xyz.wocwoc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 家族详细信息页
 */
public class FamilyDetailsActivity extends BaseActivity implements View.OnClickListener, FamilyGroupApi.DetailsCallback, Observer {

    private TitleBar titleBar;
    private TextView memberTitleText;
    private TextView memberCountText;
    private RecyclerView memberList;
    private LinearLayout moreMemberLayout;

    private FamilyInfoView familyInfoView;
    private LinearLayout groupLayout;
    private RecyclerView groupList;
    private TextView intoFamilyButton;
    private TextView intoGroupButton;

    // 当前家族/小组id
    private boolean isFamily;
    /**
     * In family mode this is the page id. In small group mode it is filled from the response with
     * the parent family's id, which the enter-family button uses.
     */
    private String familyId;
    private String familyName;
    /**
     * In group mode this is the page id. In family mode it is set from the response only when the
     * user is in a small group.
     */
    private String smallGroupId;
    private String smallGroupName;

    // 当前用户在家族中的角色
    private int memberRole;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, which Android requires to
     * start an activity from outside an existing task.
     */
    public static void start(Context context, String id, boolean isFamily) {
        Intent intent = new Intent(context, FamilyDetailsActivity.class);
        intent.putExtra("key_group_id", id);
        intent.putExtra("key_is_family", isFamily);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.famliy_details_activity);
        // Registered here and removed in onDestroy, so events 43 and 45 reach only a live page.
        EventBus.getInstance().addObserver(this);
        initViews();
        loadData();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        memberTitleText = (TextView) findViewById(R.id.tv_family_member_title);
        memberCountText = (TextView) findViewById(R.id.tv_family_member_count);
        memberList = (RecyclerView) findViewById(R.id.rv_family_member);
        moreMemberLayout = (LinearLayout) findViewById(R.id.ll_more_family_member);
        familyInfoView = (FamilyInfoView) findViewById(R.id.family_info_view);
        groupLayout = (LinearLayout) findViewById(R.id.ll_family_group);
        groupList = (RecyclerView) findViewById(R.id.rv_family_group);
        intoFamilyButton = (TextView) findViewById(R.id.tv_into_family);
        intoGroupButton = (TextView) findViewById(R.id.tv_into_group);

        // One rounded drawable with a 25dp radius is shared as the background of both enter
        // buttons.
        GradientDrawable drawable = DrawableUtils.createRoundDrawable(
                Color.parseColor("#FFFED322"), DimenUtils.dp(25));
        intoFamilyButton.setBackground(drawable);
        intoGroupButton.setBackground(drawable);
    }

    private void setupTitleBar() {
        // Called from loadData after isFamily is read, since the right button's text and the
        // settings target depend on it.
        setLightStatusBar(true);
        titleBar.setLeftImgBtnImg(R.drawable.im_ic_chat_back);
        titleBar.setCustomStatusBarResource(R.color.white);
        titleBar.setBackgroundResource(R.color.white);
        titleBar.setTitelTextColor(ResourceUtils.getColor(R.color.black));
        titleBar.setRightBtnTextColor(ResourceUtils.getColor(R.color.black));
        titleBar.setRightBtnText(isFamily ? "" : "");
        titleBar.setRightBtnTvVisibility(View.VISIBLE);
        titleBar.setTitelText("");
        titleBar.showBottomLine(false);

        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightBtnClickListener() {
            @Override
            public void onClick() {
                // Type "1" means a family and "2" a small group; the member list click below uses
                // the same mapping.
                String groupType = isFamily ? "1" : "2";
                FamilySettingActivity.start(activity, isFamily ? familyId : smallGroupId,
                        groupType, memberRole);
            }
        });
    }

    private void loadData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isFamily = extras.getBoolean("key_is_family");
            if (isFamily) {
                familyId = extras.getString("key_group_id");
            } else {
                smallGroupId = extras.getString("key_group_id");
            }
        }

        // An empty id for the chosen mode shows a toast and finishes the page.
        if (isFamily && TextUtils.isEmpty(familyId)) {
            ToastUtils.show("当前家族不存在");
            finish();
        } else if (!isFamily && TextUtils.isEmpty(smallGroupId)) {
            ToastUtils.show("当前小组不存在");
            finish();
        }
        setupTitleBar();
        memberTitleText.setText(isFamily ? "" : "");
        // The response arrives in onDetailsLoaded, and errors arrive in showError.
        FamilyGroupApi.getDetails(isFamily ? familyId : smallGroupId, isFamily, this);
        moreMemberLayout.setOnClickListener(this);
        intoFamilyButton.setOnClickListener(this);
        intoGroupButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard refuses are ignored.
        if (!ClickGuard.isAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_more_family_member: {
                String groupType = isFamily ? "1" : "2";
                FamilyMemberActivity.start(activity, isFamily ? familyId : smallGroupId, groupType);
            }
            break;
            case R.id.tv_into_family:
                // 点击进入家族埋点
                if (isFamily) {
                    GiftTrackUtil.trackClick("");
                } else {
                    GiftTrackUtil.trackClick("");
                }

                // familyId and familyName are filled from the response in group mode, so before
                // the details load they hold no value there.
                InviteNavigator.join(activity, familyId, familyName, "1");
                break;
            case R.id.tv_into_group:
                if (isFamily) {
                    GiftTrackUtil.trackClick("");
                }

                // Joins as type "2" with the group id and name: the page's own in group mode, or
                // the ones taken from the response in family mode.
                InviteNavigator.join(activity, smallGroupId, smallGroupName, "2");
                break;
        }
    }

    @Override
    public void onDetailsLoaded(FamilyDetailsBean detailsBean) {
        // 上报查看家族/小组详情埋点
        if (isFamily) {
            GiftTrackUtil.trackShow("");
        } else {
            GiftTrackUtil.trackShow("");
        }

        // The group list is hidden first and shown again below only when the role and data allow
        // it.
        groupLayout.setVisibility(View.GONE);

        // 用户在家族中的角色、身份
        memberRole = detailsBean.getMemberRole();

        // 根据用户在家族中的角色决定是否显示标题栏右侧按钮
        if (memberRole > 0 && memberRole != 4) {
            // The settings button shows for a positive role other than 4; for example role 1 shows
            // it, while roles 0, -1 and 4 hide it.
            titleBar.setRightBtnTvVisibility(View.VISIBLE);
        } else {
            titleBar.setRightBtnTvVisibility(View.GONE);
        }

        FamilyGroupInfo groupInfo = detailsBean.getFamilyGroupInfo();
        if (groupInfo != null) {
            familyInfoView.bindGroupInfo(groupInfo);
            if (isFamily) {
                familyName = groupInfo.getGroupName();
            } else {
                // In group mode the response also carries the parent family, which the
                // enter-family button targets.
                smallGroupName = groupInfo.getGroupName();
                // 小组详情返回家族id
                familyId = groupInfo.getFamilyGroupId();
                familyName = groupInfo.getFamilyGroupName();
            }
        }

        List<FamilyMemberInfo> memberInfoList = detailsBean.getFamilyMemberList();
        if (memberInfoList != null) {
            // The count comes from getFamilyMemberNum, not from the list size, so the removal and
            // the four-item cut below do not change it.
            memberCountText.setText("(" + detailsBean.getFamilyMemberNum() + ")");

            // 成员列表中不显示 position_type 为 1 的成员
            for (int i = 0; i < memberInfoList.size(); i++) {
                // Only the first member with position_type 1 is removed; the loop stops after one
                // removal.
                if (memberInfoList.get(i).getPosition_type() == 1) {
                    memberInfoList.remove(i);
                    break;
                }

            }
            final List<FamilyMemberInfo> displayMembers = new ArrayList<>();
            // At most four members are shown, one row of the four-column grid; for example, seven
            // remaining members show the first four.
            if (memberInfoList.size() > 4) {
                displayMembers.addAll(memberInfoList.subList(0, 4));
            } else {
                displayMembers.addAll(memberInfoList);
            }
            FamilyDetailMemberAdapter memberAdapter = new FamilyDetailMemberAdapter(activity,
                    displayMembers);
            GridLayoutManager memberLayoutManager = new GridLayoutManager(activity, 4);
            memberList.setLayoutManager(memberLayoutManager);
            memberList.setAdapter(memberAdapter);
            memberAdapter.setOnItemClickListener(new FamilyDetailMemberAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Bundle userInfoBundle = new Bundle();
                    // Positions index into displayMembers, and the member's accid is passed to
                    // UserDetailActivity as "tagaccid".
                    userInfoBundle.putString("tagaccid", displayMembers.get(position).getAccid());
                    ActivityUtils.startActivity(activity, UserDetailActivity.class, userInfoBundle);
                }

                @Override
                public void onItemLongClick(int position) {

                }
            });
        }

        // 根据是否加入小组动态调整加入家族按钮布局
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) intoFamilyButton.getLayoutParams();
        // The enter-family button spans the screen width minus 32dp by default. It shrinks to
        // 160dp when the enter-group button is shown beside it.
        params.width = ScreenUtils.getScreenWidth((Context) activity) - DimenUtils.dp(32);
        // Only in family mode with isInSmallGroup true are the small group's id and name taken
        // from the response for the enter-group button.
        if (isFamily && detailsBean.isInSmallGroup()) {
            params.width = DimenUtils.dp(160);
            intoGroupButton.setVisibility(View.VISIBLE);
            // 小组信息展示上报
            GiftTrackUtil.trackShow("");
            smallGroupId = detailsBean.getSmallGroupId();
            smallGroupName = detailsBean.getSmallGroupName();
        } else {
            intoGroupButton.setVisibility(View.GONE);
        }

        // 推荐小组：家族详情中按角色展示同家族的小组列表
        if (isFamily && (memberRole == -1 || memberRole == 1)) {
            // In family mode, roles -1 and 1 see the list; a null or empty list keeps it hidden.
            final List<FamilyGroupInfo> groupItems = detailsBean.getGroupList();
            if (groupItems != null && groupItems.size() > 0) {
                groupLayout.setVisibility(View.VISIBLE);
                FamilyGroupAdapter groupAdapter = new FamilyGroupAdapter(activity, groupItems);
                LinearLayoutManager groupLayoutManager =
                        new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                groupList.setLayoutManager(groupLayoutManager);
                groupList.addItemDecoration(new HDividerItemDecoration(
                        DimenUtils.dp(19), DimenUtils.dp(12)));
                groupList.setAdapter(groupAdapter);
                groupAdapter.setOnItemClickListener(new FamilyGroupAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Tapping a listed group joins it as type "2" with that item's id and
                        // name.
                        InviteNavigator.join(activity, groupItems.get(position).getGroupId(),
                                groupItems.get(position).getGroupName(), "2");
                    }
                });
            }
        }
    }

    @Override
    public void showError(String error) {
        // An empty error message shows no toast.
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.show(error);
        }
    }

    @Override
    public void update(Observable o, Object obj) {
        // Anything that is not an AppEvent is ignored; event data is cast to String for 43 and to
        // FamilyGroupInfo for 45.
        if (obj instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) obj;
            switch (appEvent.getType()) {
                case 43: {
                    // 事件对应当前家族/小组时，关闭当前页
                    String groupId = (String) appEvent.getData();
                    // The id is compared with familyId or smallGroupId by page mode, so an event
                    // for the parent family does not close a small group page.
                    if ((isFamily && TextUtils.equals(groupId, familyId)) ||
                            (!isFamily && TextUtils.equals(groupId, smallGroupId))) {
                        finish();
                    }
                }
                break;
                case 45: {
                    // 家族/小组信息编辑成功，刷新详情页信息
                    FamilyGroupInfo groupInfo = (FamilyGroupInfo) appEvent.getData();
                    if (groupInfo != null) {
                        // Only the info view is rebound; the member list, buttons and stored names
                        // are left as loaded.
                        if ((isFamily && TextUtils.equals(groupInfo.getGroupId(), familyId)) ||
                                (!isFamily && TextUtils.equals(groupInfo.getGroupId(), smallGroupId))) {
                            familyInfoView.bindGroupInfo(groupInfo);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops later events from reaching this page.
        EventBus.getInstance().deleteObserver(this);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
