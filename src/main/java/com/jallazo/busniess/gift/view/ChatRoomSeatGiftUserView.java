/*
 * Shows the room's seats as a horizontal row of avatars that the user ticks to choose recipients,
 * and returns the ticked seat users through getSelectedSeatUsers. initView loads seats from
 * RoomStateManager, pre-checks some of them, and hands the same list object to
 * GiftSeatUserAdapter, so the view and the adapter share one list and every edit to seats is what
 * the adapter binds. A row click toggles a seat and calls refreshSeats, which refetches the seats,
 * carries the check state across by seat id, sorts by ascending mike number, and updates the
 * select-all icon and allSelected. While the ReadyChecker given to setOnSelectedCpGiftTabListener
 * reports ready, only the current user's own seat may be checked.
 */
package com.jallazo.busniess.gift.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.widget.HorizontalFadingRecyclerView;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.gift.callback.ReadyChecker;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatRoomSeatGiftUserView extends RelativeLayout {
    /**
     * Room id used for every RoomStateManager lookup; only the constructor that takes an id sets
     * it, and initView reads it straight away.
     */
    private String chatRoomId;
    //座位列表
    private List<Seat> seats;
    /**
     * Built once in initView over the same seats list; refreshSeats depends on this sharing when
     * it clears and refills seats in place.
     */
    private GiftSeatUserAdapter seatAdapter;
    private ImageView selectAllIcon;
    // 是否全选
    private boolean allSelected = false;
    /**
     * Set from outside; while it reports ready, clicks and select-all are limited to the current
     * user's seat, and refreshSeats checks only that seat.
     */
    private ReadyChecker cpGiftTabListener;

    public ChatRoomSeatGiftUserView(Context context, String chatRoomId) {
        super(context);
        this.chatRoomId = chatRoomId;
        // chatRoomId is assigned before initView runs, because initView reads it to load the
        // seats.
        initView();
    }

    public ChatRoomSeatGiftUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatRoomSeatGiftUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the layout and loads the seats. Every non-compere seat whose user passes the sex
     * check starts checked; if none qualifies, the first compere seat in list order is checked
     * instead. It then wires the row clicks and the select-all click.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_chat_room_seat_gift_user, this);
        HorizontalFadingRecyclerView rv = findViewById(R.id.recyclerView);
        selectAllIcon = findViewById(R.id.iv_all_seat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        boolean isGameRoom = RoomStateManager.getInstance().isGameRoom(chatRoomId);
        String filter = isGameRoom ? "" : "";
        // The result is wrapped in a new ArrayList so that the later clear and addAll change only
        // this view's list; the Seat objects are still the ones RoomStateManager returned, so
        // setChecked marks those objects.
        seats = new ArrayList<>(RoomStateManager.getInstance().getSeatsBySex(chatRoomId, filter));
        // 勾选符合条件的非主持麦位
        int checkedCount = 0;
        for (int i = 0; i < seats.size(); i++) {
            Seat seat = seats.get(i);
            SeatUser seatUser = seat.getUser();
            if (!seat.isCompere() && TextUtils.equals("", seatUser.getSex())) {
                seat.setChecked(true);
                checkedCount++;
            }
        }
        // 没有勾选任何人时勾选主持麦位
        if(checkedCount==0){
            for (int i = 0; i < seats.size(); i++) {
                Seat seat = seats.get(i);
                if (seat.isCompere()) {
                    seat.setChecked(true);
                    break;
                }
            }
        }

        seatAdapter = new GiftSeatUserAdapter(seats);
        rv.setAdapter(seatAdapter);
        // Toggles the tapped seat, then refreshSeats refetches; the toggled flag survives because
        // refreshSeats copies it from the old seats by id. In CP mode, a tap on another user's
        // seat shows a toast and changes nothing.
        seatAdapter.setOnSeatClickListener((view, position, seat) -> {
            if (isCpGiftTabSelected()) {//cp房 只能点自己
                if(!isCurrentUser(seat.getUser().getAccid())) {
                    ToastUtils.show("");
                    return;
                }
            }
            seat.setChecked(!seat.isChecked());
            refreshSeats();
        });

        // Switches between two states based on allSelected. When it is true, every seat is
        // unchecked. Otherwise every seat is checked, except in CP mode when any seat belongs to
        // another user; then a toast is shown and nothing changes. Only the adapter is notified
        // here and the seats are not refetched. An empty list does nothing.
        selectAllIcon.setOnClickListener((view) -> {
            int size = seats.size();
            if (size > 0) {
                if (allSelected) {
                    for (int i = 0; i < size; i++) {
                        seats.get(i).setChecked(false);
                    }
                    allSelected = false;
                    selectAllIcon.setImageResource(R.drawable.ic_chatroom_seat_unall);
                } else {
                    // 全选节点
                    if(isCpGiftTabSelected()){//CP房 只能点自己  全选 提示
                        boolean findOthers=false;
                        for (int i = 0; i < size; i++) {
                            Seat seat=seats.get(i);
                            if(!isCurrentUser(seat.getUser().getAccid())) {
                               findOthers=true;
                               break;
                            }
                        }
                        if(findOthers){
                            ToastUtils.show("");
                            return;
                        }
                    }
                    for (int i = 0; i < size; i++) {
                        seats.get(i).setChecked(true);
                    }
                    allSelected = true;
                    selectAllIcon.setImageResource(R.drawable.ic_chatroom_seat_all);
                }
                seatAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns null only when the adapter or its list is missing. Otherwise it returns a new list,
     * possibly empty, of the users of checked seats in the current list order, skipping seats that
     * have no user.
     */
    @Nullable
    public List<SeatUser> getSelectedSeatUsers() {
        if (seatAdapter == null || seatAdapter.getSeats() == null) {
            return null;
        }
        List<SeatUser> seatUsers = new ArrayList<>();
        List<Seat> seatList = seatAdapter.getSeats();
        for (int i = 0; i < seatList.size(); i++) {
            Seat seat = seatList.get(i);
            SeatUser seatUser = seat.getUser();
            if (seatUser != null && seat.isChecked()) {
                seatUsers.add(seatUser);
            }
        }
        return seatUsers;
    }

    /**
     * 刷新麦位列表，恢复麦位选中状态
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refreshSeats() {
        // In CP mode, each seat is checked exactly when its user is the current user. Otherwise,
        // when the old list is non-empty, each new seat takes the checked flag of the old seat
        // with the same id, and a new seat with no match keeps the flag it arrived with. When the
        // old list is empty, the incoming flags are kept and counted as they are.
        boolean isGameRoom = RoomStateManager.getInstance().isGameRoom(chatRoomId);
        String filter = isGameRoom ? "" : "";
        List<Seat> newSeats = RoomStateManager.getInstance().getSeatsBySex(chatRoomId, filter);
        // The count decides the select-all state at the end. For example, 3 seats with 3 checked
        // gives allSelected true, while 0 seats gives false because the count must also be above
        // zero.
        int selectedCount = 0;//选中的个数
        if(isCpGiftTabSelected()){//cp房 只能点自己
            for (int i = 0; i < newSeats.size(); i++) {
                Seat seat = newSeats.get(i);
                SeatUser seatUser = seat.getUser();
                seat.setChecked(isCurrentUser(seatUser.getAccid()));
                if (seat.isChecked()) {
                    selectedCount++;
                }
            }
        }else {
            if (seats.size() > 0) {
                for (int i = 0; i < newSeats.size(); i++) {
                    Seat newSeat = newSeats.get(i);
                    // Matching is by seat id, not by position, so a seat that changed place in the
                    // list keeps its check.
                    for (int j = 0; j < seats.size(); j++) {
                        Seat oldSeat = seats.get(j);
                        if (TextUtils.equals(newSeat.getId(), oldSeat.getId())) {
                            newSeat.setChecked(oldSeat.isChecked());
                            if (newSeat.isChecked()) {
                                selectedCount++;
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < newSeats.size(); i++) {
                    Seat newSeat = newSeats.get(i);
                    if (newSeat.isChecked()) {
                        selectedCount++;
                    }
                }
            }
        }

        // seats is the adapter's own list, so it is cleared and refilled rather than replaced. The
        // new seats are first sorted by ascending mike number; for example, mikes 3, 1, 2 become
        // 1, 2, 3.
        seats.clear();
        Collections.sort(newSeats, new Comparator<Seat>() {
            @Override
            public int compare(Seat o1, Seat o2) {
                return compareSeats(o1, o2);
            }

            public int compareSeats(Seat o1, Seat o2) {
                return Integer.compare(o1.getMikeNo(), o2.getMikeNo());
            }
        });
        seats.addAll(newSeats);
        seatAdapter.notifyDataSetChanged();
        if (selectedCount > 0 && selectedCount == seats.size()) {
            selectAllIcon.setImageResource(R.drawable.ic_chatroom_seat_all);
            allSelected = true;
        } else {
            selectAllIcon.setImageResource(R.drawable.ic_chatroom_seat_unall);
            allSelected = false;
        }
    }

    /**
     * 当前是否选中cp礼物tab
     */
    private boolean isCpGiftTabSelected() {
        // True only when a checker is set and reports ready; with no checker set, the CP rules
        // never apply.
        return cpGiftTabListener != null && cpGiftTabListener.isReady();
    }

    /**
     * 是否当前用户
     */
    private boolean isCurrentUser(String accId) {
        // Compares against the logged-in account id from AccountManager; TextUtils.equals treats
        // two nulls as equal.
        return TextUtils.equals(AccountManager.getInstance(getContext()).getAccid(), accId);
    }

    /**
     * Reflects the last select-all click or refreshSeats result, not a fresh scan of the seats.
     */
    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Takes effect from the next click or refreshSeats call; the default selection made during
     * construction does not consult it.
     */
    public void setOnSelectedCpGiftTabListener(ReadyChecker readyChecker) {
        this.cpGiftTabListener = readyChecker;
    }

    /**
     * Binds each Seat to a row showing its mike number, a checked or plain background, a marker
     * image, and an avatar that shrinks slightly when checked. Clicks are passed on to the
     * OnSeatClickListener.
     */
    public static class GiftSeatUserAdapter extends RecyclerView.Adapter<GiftSeatUserAdapter.GiftSeatUserViewHolder> {
        /**
         * Kept by reference, so changes the outer view makes to this list appear on the next
         * notify.
         */
        private final List<Seat> seats;
        /**
         * Both backgrounds are built once and shared by every row, and both use the same 360 dp
         * corner radius.
         */
        private final GradientDrawable normalBackground;
        private final GradientDrawable checkedBackground;
        private OnSeatClickListener seatClickListener;

        public GiftSeatUserAdapter(List<Seat> seats) {
            this.seats = seats;
            normalBackground = DrawableUtils.createRoundDrawable(Color.parseColor(""),
                    DensityUtils.dipToPx(360));
            checkedBackground = DrawableUtils.createGradientDrawable(DensityUtils.dipToPx(360),
                    new int[]{0xFFFF49E3, 0xFFFE3D9C}, GradientDrawable.Orientation.LEFT_RIGHT);
        }
        public void setOnSeatClickListener(OnSeatClickListener seatClickListener) {
            this.seatClickListener = seatClickListener;
        }

        /**
         * Returns the live list, the same object the outer view edits.
         */
        public List<Seat> getSeats() {
            return seats;
        }

        @NonNull
        @Override
        public GiftSeatUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_seat_member_layout, parent,
                    false);
            GiftSeatUserViewHolder viewHolder = new GiftSeatUserViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull GiftSeatUserViewHolder holder, int position) {
            // A checked seat gets the gradient background, the ic_seat_user_gift marker and the
            // shrunk avatar. An unchecked seat gets the plain background, the trans_1px drawable
            // and normal scale.
            Seat seat = seats.get(position);
            // 麦位号
            holder.seatNumber.setText(String.valueOf(seat.getMikeNo()));
            holder.seatNumber.setBackground(seat.isChecked() ? checkedBackground : normalBackground);
            holder.seatNumber.setTextColor(Color.parseColor(seat.isChecked() ? "" : ""));
            holder.waveView.setImageResource(seat.isChecked() ? R.drawable.ic_seat_user_gift :
                    com.svglibrary.R.drawable.trans_1px);
            // 状态动画
            animateScale(seat.isChecked(), holder.avatar);
            // 用户信息
            SeatUser seatUser = seat.getUser();
            String headImage = seatUser != null ? seatUser.getHeadImg() : "";
            ImageLoader.loadCircleImage(holder.itemView.getContext(), holder.avatar, headImage, R.drawable.default_circle_head);
            // A new listener is set on every bind, capturing this bind's position and seat;
            // nothing is called when no seat listener is set.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (seatClickListener != null) {
                        seatClickListener.onSeatClick(v, position, seat);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return seats.size();
        }

        /**
         * Animates the view between scale 1 and 0.95 over 100 ms, using two separate animators. It
         * returns early when the view is already at the target scale, so rebinding after
         * notifyDataSetChanged does not replay the animation on unchanged rows. A scale caught
         * mid-animation restarts from the fixed start value.
         */
        private void animateScale(boolean isSelected, View t) {
            if (isSelected) {
                if (t.getScaleX() == 0.95f && t.getScaleY() == 0.95f) {
                    return;
                }
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(t, "", 1f, 0.95f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(t, "", 1f, 0.95f);
                scaleX.setDuration(100);
                scaleX.start();
                scaleY.setDuration(100);
                scaleY.start();
            } else {
                if (t.getScaleX() == 1f && t.getScaleY() == 1f) {
                    return;
                }
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(t, "", 0.95f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(t, "", 0.95f, 1f);
                scaleX.setDuration(100);
                scaleX.start();
                scaleY.setDuration(100);
                scaleY.start();
            }
        }

        /**
         * Holds the three row views, looked up once per created row.
         */
        public static class GiftSeatUserViewHolder extends RecyclerView.ViewHolder {
            ImageView avatar;
            TextView seatNumber;
            ImageView waveView;

            public GiftSeatUserViewHolder(@NonNull View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.ivAvatar);
                seatNumber = itemView.findViewById(R.id.tvSeatNum);
                waveView = itemView.findViewById(R.id.iv_avatar_wave);
            }
        }
    }

    /**
     * Receives the clicked row view, its position at bind time and the Seat.
     */
    public interface OnSeatClickListener {
        void onSeatClick(View view, int position, Seat seat);
    }
}
