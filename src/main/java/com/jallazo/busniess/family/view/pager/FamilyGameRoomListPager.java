/*
 * Shows a vertical list of a family's game rooms from FamilyApi.getGameRooms, plus a create-room
 * button for role "1". setFamilyId stores the id, sets the button's visibility by role and starts
 * the first load. Pull-to-refresh and a successful creation both run the same loadRooms path,
 * which refills the shared rooms list in place. Tapping create first fetches the remaining quota
 * and opens CreateRoomDialog only when that quota is above zero. updateEmptyView runs after every
 * load to toggle the placeholder and set the button's bottom margin.
 */
package com.jallazo.busniess.family.view.pager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.business.util.ResourceUtil;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.adapter.DrawerRoomAdapter;
import com.jallazo.busniess.family.bean.FamilyGameRoomBean;
import com.jallazo.busniess.family.dialog.CreateRoomDialog;
import com.jallazo.busniess.family.util.FamilyUtil;
import com.jallazo.busniess.main.adapter.VDividerItemDecoration;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class FamilyGameRoomListPager extends BasePager {

    private Context context;

    private RecycleEmptyView emptyView;
    private XRecyclerView roomList;
    private LinearLayout createRoomView;
    private ImageView bottomImage;

    private DrawerRoomAdapter adapter;
    private GradientDrawable background;
    private boolean isManager;
    private String familyId;

    /**
     * Backing list handed to DrawerRoomAdapter. loadRooms clears and refills this same object and
     * then notifies the adapter.
     */
    private List<FamilyGameRoomBean> rooms;

    public FamilyGameRoomListPager(Context context) {
        super(context);
        // Pill background for the create button: a color_FED322 fill with a 27dp corner radius.
        background = DrawableUtils.createRoundDrawable(ResourceUtil.getColor(R.color.color_FED322), DensityUtil.dp2px(27));
        rooms = new ArrayList<>();

        // Runs after rooms exists because initView builds the adapter around that list.
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflates the same room-list layout the CP pager uses; the lookups below depend on it.
        inflate(context, com.xyz.wocwoc.R.layout.pager_family_room_list, this);
        emptyView = (RecycleEmptyView) findViewById(com.xyz.wocwoc.R.id.view_empty);
        roomList = (XRecyclerView) findViewById(com.xyz.wocwoc.R.id.rv_drawer_list);
        createRoomView = (LinearLayout) findViewById(com.xyz.wocwoc.R.id.ll_create_room);
        bottomImage = (ImageView) findViewById(com.xyz.wocwoc.R.id.iv_room_bottom);

        createRoomView.setBackground(background);
        // Two-line centered prompt saying there are no rooms yet and asking the user to contact
        // the alliance leader to add one.
        emptyView.setEmptyText("暂无房间哦~\n请联系联盟长添加");
        emptyView.setEmptyImageResource(com.xyz.wocwoc.R.drawable.ic_gift_white_pack_null);
        emptyView.getEmptyTextView().setTextColor(ResourceUtil.getColor(R.color.color_C8CACC));
        emptyView.getEmptyTextView().setGravity(Gravity.CENTER);
        emptyView.getEmptyTextView().setLineSpacing(0, 1.1f);
        emptyView.setVisibility(VISIBLE);

        // One room per row with vertical dividers, where the CP pager uses a two-column grid.
        roomList.setLayoutManager(new LinearLayoutManager(this.context));
        roomList.addItemDecoration(new VDividerItemDecoration(DensityUtil.dp2px(12), DensityUtil.dp2px(8)));
        adapter = new DrawerRoomAdapter(this.context, rooms);
        roomList.setAdapter(adapter);
        // Each call returns the full room list, so load-more stays off and onLoadMore does
        // nothing.
        roomList.setLoadingMoreEnabled(false);
        roomList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadRooms();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Click flow: report the tap, ask for the family's remaining room quota, then either show
        // the limit toast or open the dialog. familyId is read at click time, so it is the value
        // from the latest setFamilyId.
        createRoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick("");
                FamilyApi.getRemainingQuota(familyId, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // Worked case: a quota of 0 or below shows the limit toast; a quota of 3
                        // opens the dialog and passes 3 into it.
                        if (integer <= 0) {
                            ToastUtil.show("当前开黑小屋已达创建上限~");
                        } else {
                            new CreateRoomDialog(context).showCreateDialog(familyId, integer, new CreateRoomDialog.CreateCallback() {
                                @Override
                                public void onCreated() {
                                    // After the dialog reports a created room, the list is
                                    // refetched so the new room appears without a manual pull.
                                    loadRooms();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(int i, String s) {
                        // A failed quota lookup only shows a toast when the message is non-empty;
                        // the dialog stays closed.
                        if (!TextUtils.isEmpty(s)) {
                            ToastUtil.show(s);
                        }
                    }
                });
            }
        });
        // A show event is sent once per construction, and setFamilyId sends another each time it
        // makes the button visible.
        EventTracker.reportShow("");
    }

    public void setFamilyId(String familyId) {
        // Role "1" shows the create button and bottom image; every other role hides both and can
        // only browse.
        isManager = TextUtils.equals(String.valueOf(1), FamilyUtil.getFamilyRole(familyId));
        if (isManager) {
            createRoomView.setVisibility(VISIBLE);
            bottomImage.setVisibility(VISIBLE);
            EventTracker.reportShow("");
        } else {
            createRoomView.setVisibility(GONE);
            bottomImage.setVisibility(GONE);
        }
        // familyId is assigned after the visibility changes but before loadRooms, which reads it.
        this.familyId = familyId;
        loadRooms();
    }

    private void loadRooms() {
        // Both callbacks end the refresh indicator first, so a pull is released whether the call
        // succeeds or fails.
        FamilyApi.getGameRooms(familyId, new ResultCallback<List<FamilyGameRoomBean>>() {
            @Override
            public void onSuccess(List<FamilyGameRoomBean> list) {
                roomList.refreshComplete();
                // Clear then addAll replaces the contents, so repeated refreshes keep a single
                // copy of each room.
                rooms.clear();
                rooms.addAll(list);
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }

            @Override
            public void onFail(int i, String s) {
                // Failure keeps the previous rooms visible, and the toast appears only for a
                // non-empty message.
                roomList.refreshComplete();
                if (!TextUtils.isEmpty(s)) {
                    ToastUtil.show(s);
                }
                updateEmptyView();
            }
        });
    }

    /**
     * Placeholder visible only when rooms is empty. On empty, role "1" puts the create button 36dp
     * from the bottom and any other role 300dp; a non-empty list leaves the margin unchanged.
     */
    private void updateEmptyView() {
        if (rooms.size() > 0) {
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(VISIBLE);
            // 空列表时按角色调整创建按钮的底部间距
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) createRoomView.getLayoutParams();
            if (String.valueOf(1).equals(FamilyUtil.getFamilyRole(familyId))) {
                params.bottomMargin = DensityUtil.dp2px(36);
            } else {
                params.bottomMargin = DensityUtil.dp2px(300);
            }
        }
    }

    /**
     * Only forwards to BasePager, so no reload runs on page show.
     */
    @Override
    public void onPageShow(boolean show) {
        super.onPageShow(show);
    }

    @Override
    public void onPageHide(boolean show) {
        super.onPageHide(show);
    }

    /**
     * Intentionally empty: a load in progress keeps running and the list is not cleared.
     */
    public void onPause() {
    }

    /**
     * Starts the list's refresh, the same entry point as refreshData.
     */
    public void onResume() {
        roomList.refresh();
    }

    public void refreshData() {
        roomList.refresh();
    }
}
