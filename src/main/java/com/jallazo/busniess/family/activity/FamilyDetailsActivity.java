/*
 * Shows the details screen for either a family or one of its small groups, depending on the
 * boolean passed to start. onCreate registers the activity with the app event center, binds views,
 * and then initData reads the extras, sets up the title bar and room section and asks FamilyApi
 * for details, with this activity as the callback. onDetailsLoaded fills the info view, a
 * four-column member preview, the chat buttons and, for role 1 or admin accounts, a horizontal
 * group list. It also stores the ids and names that the click handlers later use to open group
 * chats. Events of type 43 and 45 close the screen or rebind the info view when they concern the
 * shown group, and onDestroy removes the observer.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.adapter.FamilyDetailMemberAdapter;
import com.jallazo.busniess.family.adapter.FamilyGroupAdapter;
import com.jallazo.busniess.family.bean.FamilyDetailsBean;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.family.view.FamilyInfoView;
import com.jallazo.busniess.family.view.FamilyRoomView;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.common.imagepicker.utils.HDividerItemDecoration;
import com.jallazo.common.utils.ChatNavigator;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 家族信息
 */
public class FamilyDetailsActivity extends BaseActivity implements View.OnClickListener,
        FamilyApi.FamilyDetailsCallback, Observer {

    private AppBarLayout appBarLayout;
    private LinearLayout topContent;
    private TitleBar titleBar;
    private TextView familyMemberTitle;
    private TextView familyMemberCount;
    private RecyclerView familyMemberRecycler;
    private LinearLayout moreFamilyMember;
    private FamilyInfoView familyInfoView;
    private LinearLayout familyGroupLayout;
    private RecyclerView familyGroupRecycler;
    private View roomGap;
    private FamilyRoomView familyRoomView;
    private TextView intoFamilyButton;
    private TextView intoGroupButton;

    /**
     * Opens this screen for one id; isFamily decides whether initData stores the id as the family
     * id or as the small-group id. A context that is not an Activity has no task to start into, so
     * FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void start(Context context, String groupId, boolean isFamily) {
        Intent intent = new Intent(context, FamilyDetailsActivity.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_is_family", isFamily);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private boolean isFamily;//是否进入的家族
    private String groupId;//家族ID
    private String smallGroupId;//小组ID
    private String familyName;//家族名称
    private String smallGroupName;//小组名称
    /**
     * Role returned by the details load, 0 until then. Any value above 0 except 4 shows the
     * settings button, and 1 also unlocks the group list. The value is passed on to the settings
     * screen.
     */
    private int memberRole;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.famliy_details_activity);
        // Registered before any data loads, so update can receive events at any point until
        // onDestroy deletes the observer.
        AppEventCenter.getInstance().addObserver(this);
        initViews();
        initData();
    }

    private void initViews() {
        appBarLayout = findViewById(R.id.appbar_layout);
        topContent = findViewById(R.id.top_content);
        titleBar = findViewById(R.id.title_bar);
        familyMemberTitle = findViewById(R.id.tv_family_member_title);
        familyMemberCount = findViewById(R.id.tv_family_member_count);
        familyMemberRecycler = findViewById(R.id.rv_family_member);
        moreFamilyMember = findViewById(R.id.ll_more_family_member);
        familyInfoView = findViewById(R.id.family_info_view);
        familyGroupLayout = findViewById(R.id.ll_family_group);
        familyGroupRecycler = findViewById(R.id.rv_family_group);
        roomGap = findViewById(R.id.v_room_gap);
        familyRoomView =findViewById(R.id.pager_family_room);
        intoFamilyButton=findViewById(R.id.tv_into_family);
        intoGroupButton=findViewById(R.id.tv_into_group);
        // Both chat buttons get a fully rounded background with a 25dp corner radius.
        GradientDrawable background1 = DrawableUtils.createRoundDrawable(
                Color.parseColor("#FFFED322"),
                DensityUtils.dipToPx(25));
        intoFamilyButton.setBackground(background1);

        GradientDrawable background2 = DrawableUtils.createRoundDrawable(
                Color.parseColor(""),
                DensityUtils.dipToPx(25));
        intoGroupButton.setBackground(background2);
        topContent.setMinimumHeight(DensityUtils.dipToPx(55));
    }

    private void initTitleBar() {
        setImmersiveStatusBar(true);
        titleBar.setLeftImgBtnImg(R.drawable.im_ic_chat_back);
        titleBar.setCustomStatusBarResource(com.svglibrary.R.color.white);
        titleBar.setBackgroundResource(com.svglibrary.R.color.white);
        titleBar.setTitelTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.black));
        titleBar.setRightBtnTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.black));
        // The right button is made visible here, but onDetailsLoaded hides it again unless the
        // loaded role allows settings.
        titleBar.setRightBtnText(isFamily ? "" : "");
        titleBar.setRightBtnTvVisibility(View.VISIBLE);
        titleBar.setTitelText("");
        titleBar.setDividerVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The settings screen takes the group type as a string: "1" for a family and "2"
                // for a small group. FamilyMemberActivity uses the same encoding.
                String isFamily2 = isFamily ? "1" : "2";
                FamilySettingActivity.start(mActivity, isFamily ? groupId : smallGroupId, isFamily2, memberRole);
            }
        });
    }

    /**
     * Only one of groupId and smallGroupId comes from the extras. The other is filled later by
     * onDetailsLoaded: the parent family in small-group mode, or the user's own small group in
     * family mode.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFamily = bundle.getBoolean("key_is_family");
            if (isFamily) {
                groupId = bundle.getString("key_group_id");
            } else {
                smallGroupId = bundle.getString("key_group_id");
            }
        }
        if (isFamily && TextUtils.isEmpty(groupId)) {
            ToastUtils.show("当前家族不存在");
            finish();
        } else if (!isFamily && TextUtils.isEmpty(smallGroupId)) {
            ToastUtils.show("当前小组不存在");
            finish();
        }
        initTitleBar();
        familyMemberTitle.setText(isFamily ? "" : "");
        // The room pager and its gap exist only for families; onResume, onPause and onDestroy
        // touch the room view only in that mode.
        if (isFamily) {
            roomGap.setVisibility(View.VISIBLE);
            familyRoomView.setVisibility(View.VISIBLE);
        } else {
            roomGap.setVisibility(View.GONE);
            familyRoomView.setVisibility(View.GONE);
        }
        // Requests details for the id of the current mode; the result comes back through
        // onDetailsLoaded or onDetailsFailed.
        FamilyApi.loadFamilyDetails(isFamily ? groupId : smallGroupId, isFamily, this);
        moreFamilyMember.setOnClickListener(this);
        intoFamilyButton.setOnClickListener(this);
        intoGroupButton.setOnClickListener(this);

    }


    @Override
    protected boolean useDefaultStatusBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that ClickUtils reports as too soon after the previous one, so repeated taps
        // don't open several screens.
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        String isFamily2;
        switch (v.getId()) {
            case R.id.ll_more_family_member:
                isFamily2 = isFamily ? "1" : "2";
                FamilyMemberActivity.start(mActivity, isFamily ? groupId : smallGroupId, isFamily2);
                break;
            case R.id.tv_into_family:
                if (isFamily) {
                    StatisticsTracker.trackClick("");
                } else {
                    StatisticsTracker.trackClick("");
                }
                // Always opens the family chat with type "1". In small-group mode, groupId and
                // familyName are set only once details have loaded the parent family.
                ChatNavigator.openGroupChat(mActivity, groupId, familyName, "1");
                break;
            case R.id.tv_into_group:
                if (isFamily) {
                    StatisticsTracker.trackClick("");
                }
                // In family mode, smallGroupId comes from bean.getSmallGroupId, and this button is
                // visible only when the user belongs to a small group.
                ChatNavigator.openGroupChat(mActivity, smallGroupId, smallGroupName, "2");
                break;
        }
    }

    @Override
    public void onDetailsLoaded(FamilyDetailsBean bean) {
        if (isFamily) {
            StatisticsTracker.trackExposure("");
        } else {
            StatisticsTracker.trackExposure("");
        }
        // The group list starts hidden on every load and is shown below only when the role and
        // list allow it.
        familyGroupLayout.setVisibility(View.GONE);
        memberRole = bean.getMemberRole();
        // For example, role 1 shows the settings button, while role 0 (not loaded or none) or 4
        // hides it.
        if (memberRole > 0 && memberRole!=4) {
            titleBar.setRightBtnTvVisibility(View.VISIBLE);
        } else {
            titleBar.setRightBtnTvVisibility(View.GONE);
        }
        FamilyGroupInfo groupInfo = bean.getFamilyGroupInfo();
        if (groupInfo != null) {
            familyInfoView.bind(groupInfo);
            if (isFamily) {
                familyName = groupInfo.getGroupName();
            } else {
                smallGroupName = groupInfo.getGroupName();
                // In small-group mode the parent family's id and name are kept, so the into-family
                // button can open the family chat.
                groupId=groupInfo.getFamilyGroupId();
                familyName=groupInfo.getFamilyGroupName();
            }
        }
        final List<FamilyMemberInfo> familyMemberList = bean.getFamilyMemberList();
        if (familyMemberList != null) {
            // The count shows the server's member total, not the size of the list, so it can be
            // larger than the number of entries previewed.
            familyMemberCount.setText("(" + bean.getFamilyMemberNum() + ")");
            // Removes only the first member whose position_type is 1; the break stops after one
            // removal, which also avoids index shifting.
            for (int i = 0; i < familyMemberList.size(); i++) {
                if (familyMemberList.get(i).getPosition_type() == 1) {
                    familyMemberList.remove(i);
                    break;
                }
            }
            final List<FamilyMemberInfo> preview = new ArrayList<>();
            // The preview holds at most four entries to fill one row of the 4-span grid; for
            // example, 7 members show the first 4.
            if (familyMemberList.size() > 4) {
                preview.addAll(familyMemberList.subList(0, 4));
            } else {
                preview.addAll(familyMemberList);
            }
            FamilyDetailMemberAdapter adapter = new FamilyDetailMemberAdapter(mActivity, preview);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
            familyMemberRecycler.setLayoutManager(gridLayoutManager);
            familyMemberRecycler.setAdapter(adapter);
            adapter.setListener(new FamilyDetailMemberAdapter.MemberActionListener() {
                @Override
                public void onMemberClick(int position) {
                    Bundle bundle = new Bundle();
                    // The user detail screen receives the tapped member's accid under the key
                    // "tagaccid".
                    bundle.putString("tagaccid", preview.get(position).getAccid());
                    ActivityNavigator.startActivity(mActivity, UserDetailActivity.class, bundle);
                }

                @Override
                public void onInviteClick(int position) {
                }
            });
        }
        // By default the into-family button spans the screen width minus 32dp. When the user also
        // belongs to a small group, its width is set to 0, the into-group button is shown, and the
        // small group's id and name are stored for that button's click.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) intoFamilyButton.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(mActivity) - DensityUtils.dipToPx(32);
        if (isFamily && bean.isInSmallGroup()) {
            layoutParams.width = DensityUtils.dipToPx(0);
            intoGroupButton.setVisibility(View.VISIBLE);
            StatisticsTracker.trackExposure("");
            smallGroupId = bean.getSmallGroupId();
            smallGroupName = bean.getSmallGroupName();
        } else {
            intoGroupButton.setVisibility(View.GONE);
        }
        // The group list appears only in family mode, for role 1 or an account AccountManager
        // reports as admin, and only when the list is non-empty.
        if (isFamily && (memberRole == 1 || AccountManager.getInstance(mActivity).isAdmin())) {
            final List<FamilyGroupInfo> groupList = bean.getGroupList();
            if (groupList != null && groupList.size() > 0) {
                familyGroupLayout.setVisibility(View.VISIBLE);
                FamilyGroupAdapter adapter = new FamilyGroupAdapter(mActivity, groupList);
                familyGroupRecycler.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
                familyGroupRecycler.addItemDecoration(new HDividerItemDecoration(DensityUtils.dipToPx(19), DensityUtils.dipToPx(12)));
                familyGroupRecycler.setAdapter(adapter);
                adapter.setListener(new FamilyGroupAdapter.GroupActionListener() {
                    @Override
                    public void onGroupClick(int position) {
                        // Tapping a group opens that group's chat with type "2".
                        ChatNavigator.openGroupChat(mActivity, groupList.get(position).getGroupId(), groupList.get(position).getGroupName(), "2");
                    }
                });
            }
        }

    }

    @Override
    public void onDetailsFailed(String msg) {
        // An empty failure message shows nothing; views keep whatever they showed before.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }

    /**
     * Returns the family id; in small-group mode this is null until details have loaded.
     */
    public String getGroupId2(){
        return groupId;
    }

    @Override
    public void update(final Observable o, final Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) arg;
            switch (appEvent.getType()) {
                case 43:
                    String groupId = (String) appEvent.getData();
                    // && binds tighter than ||, so this reads as: family mode matching the family
                    // id, or small-group mode matching the small-group id.
                    if (isFamily && TextUtils.equals(groupId, this.groupId) || (!isFamily && TextUtils.equals(groupId, smallGroupId))) {
                        finish();
                    }
                    break;
                case 45:
                    // Type 45 carries updated group info; the info view is rebound only when its
                    // id matches the group this screen shows. Other event types are ignored.
                    FamilyGroupInfo familyGroupInfo = (FamilyGroupInfo) appEvent.getData();
                    if (familyGroupInfo != null && ((isFamily && TextUtils.equals(familyGroupInfo.getGroupId(), this.groupId))
                            || (!isFamily && TextUtils.equals(familyGroupInfo.getGroupId(), smallGroupId)))) {
                        familyInfoView.bind(familyGroupInfo);
                    }
                    break;
                default:
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The room view exists only in family mode; the null check guards against lifecycle calls
        // before views are bound.
        if (isFamily && familyRoomView!=null) {
            familyRoomView.setCurrentActive(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFamily && familyRoomView!=null) {
            familyRoomView.setCurrentHidden(false);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppEventCenter.getInstance().deleteObserver(FamilyDetailsActivity.this);
        if (isFamily && familyRoomView!=null) {
            familyRoomView.refreshAll();
        }
    }
}
