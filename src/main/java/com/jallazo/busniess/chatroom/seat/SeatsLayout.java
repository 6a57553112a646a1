/*
 * Hosts a fixed set of seat views inflated from one layout and keeps them, in index order, in
 * seatViews; every lookup, binding and click route goes through that list. Seat data comes from
 * ChatRoomManager for the room id. refreshSeats binds list entry i to view i, updateSeat rebinds
 * views by matching seat id, and setSpeaking toggles the wave on the view whose list entry is the
 * target. Clicks on child views registered through bindChildClicks are forwarded to one
 * ItemClickListener, with the seat index and that view's current data. Subclasses override
 * initViews, which runs inside every constructor, and use the loading dialog and bridge callback
 * kept here.
 */
package com.jallazo.busniess.chatroom.seat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.busniess.chatroom.callback.RoomBridgeCallback;
import com.jallazo.busniess.chatroom.contract.SeatSlot;
import com.jallazo.busniess.chatroom.contract.SeatsContainer;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.manager.ChatRoomManager;
import com.xyz.wocwoc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SeatsLayout extends RelativeLayout implements SeatsContainer {

    /**
     * This is the single receiver for all child clicks. It is read at click time, so it can be set
     * before or after bindChildClicks.
     */
    protected SeatsContainer.ItemClickListener itemClickListener;
    /**
     * The index order here is the seat index used by refreshSeats, setSpeaking, getSeatSlot,
     * getSeatData and click positions. It is initialised at declaration, so it already exists when
     * the constructor calls initViews.
     */
    protected final List<AbstractSeatView> seatViews = new ArrayList<>();
    protected AbstractSeatView seat0View, seat1View, seat2View, seat3View;
    protected String roomId;
    protected int joinSource;
    protected RoomBridgeCallback roomBridge;
    private LoadingDialog loadingDialog;

    public SeatsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setupLayoutId();
    }

    public SeatsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        setupLayoutId();
    }

    /**
     * Only this constructor stores roomId, and it does so before initViews, so an overridden
     * initViews can use getRoomId. The two XML constructors leave it null.
     */
    public SeatsLayout(Context context, String roomId, int joinSource) {
        super(context);
        this.roomId = roomId;
        this.joinSource = joinSource;
        initViews();
        setupLayoutId();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout, this, true);

        seat0View = findViewById(R.id.seat0);
        seat1View = findViewById(R.id.seat1);
        seat2View = findViewById(R.id.seat2);
        seat3View = findViewById(R.id.seat3);

        seatViews.add(seat0View);
        seatViews.add(seat1View);
        seatViews.add(seat2View);
        seatViews.add(seat3View);
    }

    @Override
    public void fadeIn() {
        //nothing
    }

    /**
     * 给当前布局设置固定的view id.
     */
    public void setupLayoutId() {
        // Runs after initViews, so every instance ends up with this fixed id whatever id the XML
        // gave it.
        setId(R.id.seatsLayout);
    }

    public int getSeatsLayoutId() {
        return getId();
    }

    public String getRoomId() {
        return roomId;
    }

    public synchronized void setOnItemChildViewClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public SeatSlot getSeatSlot(int position) {
        // Position must be non-negative: a negative value passes this size check, and
        // ArrayList.get then throws.
        if (seatViews.size() > position) {
            return seatViews.get(position);
        }
        return null;
    }

    public ArrayList<int[]> getItemPositions() {
        ArrayList<int[]> positionList = new ArrayList<>();
        for (int i = 0; i < seatViews.size(); i++) {
            int[] location = new int[2];
            AbstractSeatView seatView = seatViews.get(i);
            // Gives the screen coordinates of each avatar's top-left corner, one int[2] per seat
            // in seatViews order.
            seatView.getAvatar().getLocationOnScreen(location);
            positionList.add(location);
        }
        return positionList;
    }

    public ArrayList<int[]> getItemAvatarCenterPositions() {
        ArrayList<int[]> positionList = new ArrayList<>();
        for (int i = 0; i < seatViews.size(); i++) {
            int[] location = new int[2];
            AbstractSeatView seatView = seatViews.get(i);
            seatView.getAvatar().getLocationOnScreen(location);
            // Example: an avatar at (100, 400) measured 81x80 gives (140, 440), because integer
            // division drops the half pixel. Before layout the measured size is 0, so the result
            // equals the top-left corner.
            location[0] = location[0] + seatView.getAvatar().getMeasuredWidth()/2;
            location[1] = location[1] + seatView.getAvatar().getMeasuredHeight()/2;
            positionList.add(location);
        }
        return positionList;
    }

    /**
     * 为给定的ID注册回调.
     *
     * @param idList 单个或者多个IDs
     */
    public void bindChildClicks(int... idList) {
        // each seats
        for (int i = 0; i < seatViews.size(); i++) {
            // Each seat view must be a SeatView, because getViewCached is called on it.
            final SeatView headerView = (SeatView) getSeatSlot(i);
            // each id
            for (int id : idList) {
                if (headerView == null) {
                    continue;
                }
                // Ids a seat does not contain are skipped. Calling this again for the same id
                // replaces the listener, because a view keeps only one click listener.
                View childView = headerView.getViewCached(id);
                if (childView == null) {
                    continue;
                }
                final int position = i;
                childView.setOnClickListener(v -> {
                    onChildClicked(childView, position, v);
                });
            }
        }
    }

    private void onChildClicked(View childView, int position, View v) {
        if (itemClickListener != null) {
            // Seat data is looked up when the click happens, so it reflects the latest bindSeat.
            // It is null for a view that has never been bound.
            itemClickListener.onItemChildClick(childView, position, getSeatData(position));
        }
    }

    /**
     * @param callState 是否正在speaking.
     *                  更新Seatview的显示.
     *                  1. 如果在目标seat开始speaking, 则展示动画
     *                  2. 否则, 隐藏该seats的动画
     */
    protected void updateSeatView(Seat target, Seat seat, AbstractSeatView seatView, boolean callState) {
        if (seatView == null) {
            return;
        }
        // This is a reference comparison: the wave changes only when target is the same object as
        // the list entry, not an equal copy. Other seats keep their wave state.
        if (target == seat) {
            if (callState) {
                seatView.showWave();
            } else {
                seatView.hideWave();
            }
        }

        // Every seat that has a list entry is made visible, whether or not it is the target.
        if (seatView.getVisibility() != View.VISIBLE) {
            seatView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSpeaking(Seat target, boolean callState) {
        // Seats beyond the size of the manager's list are left untouched.
        CopyOnWriteArrayList<Seat> seatList = ChatRoomManager.getInstance().getSeats(getRoomId());

        if (seatList.size() == 0) {
            return;
        }

        for (int i = 0; i < seatViews.size(); i++) {
            if (seatList.size() > i) {
                updateSeatView(target, seatList.get(i), seatViews.get(i), callState);
            }
        }
    }

    @Override
    public void refreshSeats() {
        // Hiding every view first means views with no matching entry stay invisible. For example,
        // 3 entries and 4 views leave view 3 hidden, and an empty list leaves all of them hidden.
        for (int i = 0; i < seatViews.size(); i++) {
            seatViews.get(i).setVisibility(View.INVISIBLE);
        }

        CopyOnWriteArrayList<Seat> seatList = ChatRoomManager.getInstance().getSeats(getRoomId());

        if (seatList.size() == 0) {
            return;
        }

        for (int i = 0; i < seatViews.size(); i++) {
            final AbstractSeatView seatView = seatViews.get(i);
            if (seatList.size() > i) {
                seatView.bindSeat(i, seatList.get(i));
                seatView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新座位状态.
     *
     * @param fresh
     */
    @Override
    public void updateSeat(Seat fresh) {
        for (int i = 0; i < seatViews.size(); i++) {
            final AbstractSeatView seatView = seatViews.get(i);
            // Matches by seat id, not by position, and the view keeps its index. A view that holds
            // no data from refreshSeats yet is skipped. TextUtils.equals treats two null ids as equal.
            final Seat data = seatView.getData();
            if (data != null && TextUtils.equals(data.getId(), fresh.getId())) {
                seatView.bindSeat(i, fresh);
            }
        }
    }

    public Seat getSeatData(int position) {
        if (seatViews.size() > position) {
            // Returns whatever the view last received through bindSeat, or null before the first
            // bind.
            return seatViews.get(position).getData();
        }
        return null;
    }

    public int getCount() {
        return seatViews.size();
    }

    @Override
    public void setOnRoomBridgeInterface(RoomBridgeCallback callback) {
        this.roomBridge = callback;
    }

    public void showLoading() {
        // When the context is a destroyed Activity, the dialog is skipped entirely.
        if (getContext() instanceof Activity && ActivityUtils.isDestroyed((Activity) getContext())) {
            return;
        }
        // The dialog is created on first use and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(getContext());
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (getContext() instanceof Activity && ActivityUtils.isDestroyed((Activity) getContext())) {
            return;
        }
        // Only a dialog that exists and is showing is dismissed, so extra calls do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
