/*
 * Shows a two-column grid of a family's CP rooms, loaded from FamilyApi.getCpRoomList and reloaded
 * on pull-to-refresh. setFamilyId stores the id and starts the first load. Each later refresh runs
 * the same loadRooms path, which clears and refills the shared rooms list in place and then
 * notifies the adapter. After every load, whether it succeeds or fails, updateEmptyView shows or
 * hides the placeholder based on the list size.
 */
package com.jallazo.busniess.family.view.pager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.business.util.ResourceUtil;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.adapter.FamilyCpRoomAdapter;
import com.jallazo.busniess.family.bean.FamilyCPRoomBean;
import com.jallazo.busniess.family.util.FamilyUtil;
import com.jallazo.busniess.main.adapter.GridDividerItemDecoration;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class FamilyCpRoomListPager extends BasePager {

    private Context context;

    private RecycleEmptyView emptyView;
    private XRecyclerView roomList;
    private LinearLayout createRoomView;
    private ImageView bottomImage;

    private FamilyCpRoomAdapter adapter;
    private GradientDrawable background;
    private boolean isManager;
    private String familyId;

    /**
     * Backing list handed to the adapter in initView. loadRooms updates the display by clearing
     * and refilling this same object and then notifying the adapter.
     */
    private List<FamilyCPRoomBean> rooms;

    public FamilyCpRoomListPager(Context context) {
        super(context);
        // Pill background for the create-room button: a color_FED322 fill with a 27dp corner
        // radius, built before initView applies it.
        background = DrawableUtils.createRoundDrawable(ResourceUtil.getColor(R.color.color_FED322), DensityUtil.dp2px(27));
        rooms = new ArrayList<>();

        // Runs after rooms is created because initView builds the adapter around that list.
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflates the room-list layout into this pager; every findViewById lookup below depends
        // on the views attached here.
        inflate(context, com.xyz.wocwoc.R.layout.pager_family_room_list, this);
        emptyView = (RecycleEmptyView) findViewById(com.xyz.wocwoc.R.id.view_empty);
        roomList = (XRecyclerView) findViewById(com.xyz.wocwoc.R.id.rv_drawer_list);
        createRoomView = (LinearLayout) findViewById(com.xyz.wocwoc.R.id.ll_create_room);
        bottomImage = (ImageView) findViewById(com.xyz.wocwoc.R.id.iv_room_bottom);

        createRoomView.setBackground(background);
        // This pager's empty state shows only the image, with no message text, and it starts
        // visible until the first load decides otherwise.
        emptyView.setEmptyText("");
        emptyView.setEmptyImageResource(com.xyz.wocwoc.R.drawable.ic_gift_white_pack_null);
        emptyView.getEmptyTextView().setTextColor(ResourceUtil.getColor(R.color.color_C8CACC));
        emptyView.getEmptyTextView().setGravity(Gravity.CENTER);
        emptyView.getEmptyTextView().setLineSpacing(0, 1.1f);
        emptyView.setVisibility(VISIBLE);

        // Two columns, matching the column count of 2 passed to the item decoration on the next
        // line.
        roomList.setLayoutManager(new GridLayoutManager(this.context, 2));
        roomList.addItemDecoration(new GridDividerItemDecoration(2, 1, DensityUtil.dp2px(11), DensityUtil.dp2px(16), DensityUtil.dp2px(8)));
        adapter = new FamilyCpRoomAdapter(this.context, rooms);
        roomList.setAdapter(adapter);
        // Each call returns the whole list, so load-more is switched off and onLoadMore stays
        // empty; only pull-to-refresh reloads.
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
    }

    /**
     * Must run before any load: familyId stays null until here, and loadRooms sends whatever value
     * it holds.
     */
    public void setFamilyId(String familyId) {
        isManager = TextUtils.equals(String.valueOf(1), FamilyUtil.getFamilyRole(familyId));
        // The create button and bottom image are hidden here for every role, unlike in the
        // game-room pager.
        createRoomView.setVisibility(GONE);
        bottomImage.setVisibility(GONE);
        this.familyId = familyId;
        loadRooms();
    }

    private void loadRooms() {
        // Both callbacks call refreshComplete first, so the pull indicator is released on either
        // outcome.
        FamilyApi.getCpRoomList(familyId, new ResultCallback<List<FamilyCPRoomBean>>() {
            @Override
            public void onSuccess(List<FamilyCPRoomBean> list) {
                roomList.refreshComplete();
                // Replaces rather than appends, so repeated refreshes never stack duplicate rooms.
                rooms.clear();
                rooms.addAll(list);
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }

            @Override
            public void onFail(int i, String s) {
                // On failure the previous rooms stay on screen, and a toast appears only when the
                // failure carries a non-empty message.
                roomList.refreshComplete();
                if (!TextUtils.isEmpty(s)) {
                    ToastUtil.show(s);
                }
                updateEmptyView();
            }
        });
    }

    /**
     * Shows the placeholder only when rooms is empty. In that case the create button's bottom
     * margin is set by role: role "1" gets 36dp and any other role gets 300dp. When rooms is not
     * empty, the margin keeps its last value.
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
     * Both page callbacks only forward to BasePager, so showing or hiding the page triggers no
     * reload here.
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
     * Left empty: pausing neither cancels a load in progress nor clears the list.
     */
    public void onPause() {
    }

    /**
     * Starts the list's own refresh, the same entry point refreshData uses, rather than calling
     * loadRooms directly.
     */
    public void onResume() {
        roomList.refresh();
    }

    /**
     * Public hook that lets callers force a reload through the list's refresh.
     */
    public void refreshData() {
        roomList.refresh();
    }
}
