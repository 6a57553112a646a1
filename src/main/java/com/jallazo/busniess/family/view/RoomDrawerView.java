/*
 * Shows a drawer listing a group's game rooms, with an empty-state placeholder and, for members
 * whose family role is "1", a create-room button. bindGroup stores the group id, sets the create
 * controls' visibility and calls loadRooms. loadRooms fetches rooms through FamilyApi, refills the
 * rooms list that the adapter reads, and ends in updateEmptyState. The create button asks the
 * server for the remaining quota on each tap and opens CreateRoomDialog only when it is positive;
 * a successful creation reloads the list. A load triggered before bindGroup sends a null groupId.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.svglibrary.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.activity.GroupFamilyChatActivity;
import com.jallazo.busniess.family.adapter.DrawerRoomAdapter;
import com.jallazo.busniess.family.util.FamilyUtil;
import com.jallazo.busniess.family.bean.FamilyGameRoomBean;
import com.jallazo.busniess.family.dialog.CreateRoomDialog;
import com.jallazo.busniess.main.adapter.VDividerItemDecoration;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomDrawerView extends LinearLayout {
    private Context context;
    private RecycleEmptyView emptyView;
    private ImageView closeButton;
    private XRecyclerView roomList;
    private LinearLayout createRoomLayout;
    private ImageView bottomImage;
    private DrawerRoomAdapter adapter;
    /**
     * The adapter receives this same list instance, so loadRooms changes it in place with clear
     * and addAll instead of reassigning it, then notifies the adapter.
     */
    private List<FamilyGameRoomBean> rooms = new ArrayList<>();
    private String groupId;
    /**
     * Set only in bindGroup; true only when the family role for the group equals "1".
     */
    private boolean canCreateRoom;
    /**
     * Built during field initialisation, which runs before initView, so it is ready when initView
     * applies it as the create button's background; 27dp is converted to pixels first.
     */
    private GradientDrawable createRoomBackground = DrawableUtils.createRoundDrawable(ResourceUtils.getColor2(R.color.color_FED322), DensityUtils.dipToPx(27));

    public RoomDrawerView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RoomDrawerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors end here. Every findViewById call must come after inflate, or it returns
     * null and the later setup calls fail.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(context, com.xyz.wocwoc.R.layout.view_room_drawer, this);
        closeButton = (ImageView) findViewById(com.xyz.wocwoc.R.id.iv_drawer_close);
        emptyView = (RecycleEmptyView) findViewById(com.xyz.wocwoc.R.id.view_empty);
        roomList = (XRecyclerView) findViewById(com.xyz.wocwoc.R.id.rv_drawer_list);
        createRoomLayout = (LinearLayout) findViewById(com.xyz.wocwoc.R.id.ll_create_room);
        bottomImage = (ImageView) findViewById(com.xyz.wocwoc.R.id.iv_room_bottom);

        createRoomLayout.setBackground(createRoomBackground);

        emptyView.setEmptyText("暂无房间\n请联系家族长添加");
        emptyView.setEmptyImageResource(com.xyz.wocwoc.R.drawable.ic_gift_white_pack_null);
        emptyView.getEmptyTextView().setTextColor(ResourceUtils.getColor2(R.color.color_C8CACC));
        emptyView.getEmptyTextView().setGravity(Gravity.CENTER);
        emptyView.getEmptyTextView().setLineSpacing(0, 1.1f);
        // Visible from the start; updateEmptyState hides it once a load returns at least one room.
        emptyView.setVisibility(View.VISIBLE);

        roomList.setLayoutManager(new LinearLayoutManager(context));
        roomList.addItemDecoration(new VDividerItemDecoration(DensityUtils.dipToPx(12), DensityUtils.dipToPx(8)));
        adapter = new DrawerRoomAdapter(context, rooms);
        roomList.setAdapter(adapter);
        // Paging is off, so the list is only ever reloaded as a whole, through the listener below.
        roomList.setLoadingMoreEnabled(false);

        // The listener's a() callback reloads the full list through loadRooms; b() is left empty.
        roomList.setLoadingListener(new XRecyclerView.c() {
            @Override
            public void a() {
                loadRooms();
            }

            @Override
            public void b() {
            }
        });

        createRoomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTracker.trackClick("");
                // Each tap fetches a fresh quota, and the result picks between a toast and the
                // dialog: a value of 0 or -1 shows the limit toast, while 2 opens the dialog with
                // 2 passed in as the remaining count.
                FamilyApi.getRemainingQuota(groupId, new ResultCallback<Integer>() {

                    @Override
                    public void onSuccess(Integer integer) {
                        if (integer <= 0) {
                            ToastUtils.show("当前开黑小屋已达创建上限~");
                        } else {
                            new CreateRoomDialog(context).showCreateDialog(groupId, integer, new CreateRoomDialog.CreateCallback() {
                                @Override
                                public void onCreated() {
                                    // The list reloads after a creation so the new room appears.
                                    loadRooms();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String message) {
                        // A failure with a null or empty server message shows nothing.
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(message);
                        }
                    }
                });
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is handed to the host activity's initViews. It happens only when this
                // view's context is a GroupFamilyChatActivity; under any other context the button
                // does nothing.
                if (context instanceof GroupFamilyChatActivity) {
                    ((GroupFamilyChatActivity) context).initViews();
                }
            }
        });

        StatisticsTracker.trackShow("");
    }


    public void bindGroup(String groupId) {
        // The role is compared as a string, so a null role from FamilyUtil gives false and hides
        // the create controls.
        canCreateRoom = TextUtils.equals(String.valueOf(1), FamilyUtil.getFamilyRole(groupId));
        if (canCreateRoom) {
            createRoomLayout.setVisibility(VISIBLE);
            bottomImage.setVisibility(VISIBLE);
            StatisticsTracker.trackShow("");
        } else {
            createRoomLayout.setVisibility(GONE);
            bottomImage.setVisibility(GONE);
        }
        // groupId is stored before loadRooms so the request and the later updateEmptyState both
        // use this group.
        this.groupId = groupId;
        loadRooms();
    }

    private void loadRooms() {
        // Both callbacks call roomList.d() first and end in updateEmptyState, so the empty view is
        // recomputed even on failure. A failure keeps the earlier rooms, so the empty view stays
        // hidden if data was already loaded.
        FamilyApi.getGameRooms(groupId, new ResultCallback<List<FamilyGameRoomBean>>() {

            @Override
            public void onSuccess(List<FamilyGameRoomBean> familyGameRoomBeans) {
                roomList.d();
                rooms.clear();
                // addAll needs a non-null list from the callback; null would throw
                // NullPointerException here.
                rooms.addAll(familyGameRoomBeans);
                adapter.notifyDataSetChanged();
                updateEmptyState();
            }

            @Override
            public void onFailure(int errCode, String message) {
                roomList.d();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(message);
                }
                updateEmptyState();
            }
        });
    }

    /**
     * When the list is empty, this also sets the create button's bottom margin: 36dp for role "1"
     * and 300dp otherwise. The role is read again from FamilyUtil, not from canCreateRoom. The
     * cast needs createRoomLayout to sit inside a RelativeLayout, or it throws ClassCastException.
     */
    private void updateEmptyState() {
        if (rooms.size() > 0) {
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) createRoomLayout.getLayoutParams();
            if (String.valueOf(1).equals(FamilyUtil.getFamilyRole(groupId))) {
                lp.bottomMargin = DensityUtils.dipToPx(36);
            } else {
                lp.bottomMargin = DensityUtils.dipToPx(300);
            }
        }
    }
}
