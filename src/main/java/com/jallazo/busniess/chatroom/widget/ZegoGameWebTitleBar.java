/*
 * Title bar for an in-room web game, showing the room number, a room name and the seats in one of
 * two horizontal lists. Both adapters share the seats list, which refreshSeats refills from
 * RoomManager before notifying both. Tapping the member layer swaps between the full seat list and
 * the compact avatar list. updateReadyStatus edits a bound seat holder directly, finding it by
 * mikeNo through the position map that SeatAdapter fills while binding, so it only reaches seats
 * that have been bound at least once.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.busniess.chatroom.manager.GameManager;
import com.jallazo.common.imagepicker.utils.HDividerItemDecoration;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 类：   ZegoGameWebTitleBar
 * 描述： 游戏标题栏.
 */
public class ZegoGameWebTitleBar extends RelativeLayout {

    private TextView roomNameView; //房间名
    private TextView roomIdView; //房间id
    public ImageView stopGameIcon; //停止游戏按钮
    private RecyclerView seatRecycler; //座位列表
    private LinearLayout memberLayer; //成员层
    private SeatAdapter seatAdapter;
    private SmallSeatAdapter smallSeatAdapter;
    /**
     * Shared by both adapters rather than copied; anything that changes it must notify both.
     */
    private final List<Seat> seats = new ArrayList<>();
    private ImageView arrowIcon; //成员层箭头
    /**
     * True after a tap has shown the compact member list in place of seatRecycler; the next tap
     * reverses it.
     */
    private boolean memberLayerExpanded = false; //成员层是否展开

    public ZegoGameWebTitleBar(Context context) {
        super(context);
        initViews();
    }

    public ZegoGameWebTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ZegoGameWebTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.zego_game_title_bar, this);
        roomNameView = findViewById(R.id.tv_room_name);
        roomIdView = findViewById(R.id.tv_room_id);
        stopGameIcon = findViewById(R.id.iv_stop_zego_game);
        seatRecycler = findViewById(R.id.recycle);
        final RecyclerView memberRecycler = findViewById(R.id.recycle_member_layer);
        memberLayer = findViewById(R.id.ll_member_layer);
        arrowIcon = findViewById(R.id.iv_arrow);

        int arc = DensityUtil2.dp2px(11);
        // Corner radii come as eight values, two per corner; only the first two and the last two
        // are non-zero, at 11dp.
        memberLayer.setBackground(DrawableUtils.createCornerDrawable(Color.parseColor("#66000000"), new float[]{arc, arc, 0,0,0,0,arc,arc}, 255));

        memberRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        memberRecycler.addItemDecoration(new HDividerItemDecoration(DensityUtil2.dp2px(4), 0));
        //禁止 changePayload
        SimpleItemAnimator memberAnimator = (SimpleItemAnimator) memberRecycler.getItemAnimator();
        if (memberAnimator != null) {
            memberAnimator.setSupportsChangeAnimations(false);
        }
        smallSeatAdapter = new SmallSeatAdapter(seats);
        memberRecycler.setAdapter(smallSeatAdapter);
        // A tap anywhere on the member layer toggles between the two lists and flips the arrow
        // icon.
        memberLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击箭头
                if (memberLayerExpanded) {
                    memberRecycler.setVisibility(GONE);
                    seatRecycler.setVisibility(VISIBLE);
                    arrowIcon.setImageResource(R.drawable.ic_game_seat_open);
                    memberLayerExpanded = false;
                } else {
                    memberRecycler.setVisibility(VISIBLE);
                    seatRecycler.setVisibility(GONE);
                    arrowIcon.setImageResource(R.drawable.ic_game_seat_off);
                    memberLayerExpanded = true;
                }
            }
        });

        seatRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        seatRecycler.addItemDecoration(new HDividerItemDecoration(0, DensityUtil2.dp2px(16)));
        //禁止 changePayload
        SimpleItemAnimator seatAnimator = (SimpleItemAnimator) seatRecycler.getItemAnimator();
        if (seatAnimator != null) {
            seatAnimator.setSupportsChangeAnimations(false);
        }
        seatAdapter = new SeatAdapter(seats);
        seatRecycler.setAdapter(seatAdapter);
    }



    public void setData(LiveInfo liveInfo) {
        roomIdView.setText("房号 " + liveInfo.getId());
        // In one's own room, or for an account whose user type is "0", the room's own name is
        // shown; everyone else sees getBoyRoomName.
        if (RoomManager.getInstance().isSelfRoom(liveInfo.getId())
                || "0".equals(AccountManager.getInstance(getContext()).getUserType())){
            roomNameView.setText(liveInfo.getName());
        }else{
            //否则显示男嘉宾的房间名
            roomNameView.setText(liveInfo.getBoyRoomName());
        }
        // Also reloads the seats for this room, so setData refreshes the whole bar.
        refreshSeats(liveInfo.getId());
    }

    //刷新座位
    public void refreshSeats(String roomId) {
        // Cleared first, so an unknown room or an empty seat list leaves both lists empty.
        seats.clear();
        CopyOnWriteArrayList<Seat> seatList = RoomManager.getInstance().getSeats(roomId);
        if (seatList != null && seatList.size() > 0){
            seats.addAll(seatList);
        }
        // Both adapters read the same list, so both are notified that the whole data set changed.
        seatAdapter.notifyDataSetChanged();
        smallSeatAdapter.notifyDataSetChanged();
    }

    //更新准备状态
    public void updateReadyStatus(String roomId, String accid, boolean ready){
        Seat seat = RoomManager.getInstance().getSeat(roomId, accid);
        // Returns without changes when the user holds no seat in the room.
        if (seat != null) {
            // Assumes the seat with mikeNo n sits at adapter position n-1, so mikeNo 3 maps to the
            // holder bound at position 2. A position that was never bound yields null and nothing
            // changes.
            SeatAdapter.SeatViewHolder seatViewHolder = seatAdapter.getViewHolders().get(seat.getMikeNo() - 1);
            if (seatViewHolder != null){
                // Users who are not in the game get no status icon, whatever ready says.
                if (GameManager.getInstance().isInGame(accid)){
                    seatViewHolder.statusIcon.setVisibility(VISIBLE);
                    seatViewHolder.statusIcon.setImageResource(ready ? R.drawable.ic_game_ready : R.drawable.ic_game_un_ready);
                }else{
                    seatViewHolder.statusIcon.setVisibility(GONE);
                }
            }
        }
    }

    private static class SeatAdapter extends RecyclerView.Adapter<SeatAdapter.SeatViewHolder> {
        private final List<Seat> seats; //数据集合
        /**
         * Keyed by adapter position and overwritten on every bind, so it holds the last holder
         * bound at each position.
         */
        private final HashMap<Integer, SeatViewHolder> viewHolders = new HashMap<>(); //当前展示的holder 用于更新准备状态

        public SeatAdapter(List<Seat> seats) {
            this.seats = seats;
        }

        public HashMap<Integer, SeatViewHolder> getViewHolders() {
            return viewHolders;
        }

        @NonNull
        @Override
        public SeatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_seat_member, parent, false);
            return new SeatViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SeatViewHolder holder, int position) {
            // Recorded before binding so updateReadyStatus can reach this row later.
            viewHolders.put(position, holder);
            final Seat item = seats.get(position);
            final SeatUser user = item.getUser();
            // For an occupied seat, statusIcon is not touched here; updateReadyStatus sets it.
            if (user != null) {
                holder.nickName.setVisibility(VISIBLE);
                holder.nickName.setText(user.getNickName());
                //展示房主角标
                holder.anchorIcon.setVisibility(item.getMikeNo() == 1 ? VISIBLE : GONE);
                ImageLoader.loadAvatar(holder.avatar.getContext(), holder.avatar, user.getHeadImg());
            } else {
                // Empty seat: the nickname is made INVISIBLE rather than GONE so the row keeps its
                // layout space.
                holder.nickName.setVisibility(INVISIBLE);
                holder.anchorIcon.setVisibility(GONE);
                holder.statusIcon.setVisibility(GONE);
                holder.avatar.setImageResource(R.drawable.ic_game_default_seat);
            }
            //点击头像
            holder.avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (user != null) {
                        AppEventBus.getInstance().post(27, user.getAccid());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return seats.size();
        }

        static class SeatViewHolder extends RecyclerView.ViewHolder {
            private final ImageView avatar; //头像
            private final TextView nickName; //昵称
            private final ImageView anchorIcon; //房主角标
            private final ImageView statusIcon; //准备状态

            public SeatViewHolder(@NonNull View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.iv_avatar);
                nickName = itemView.findViewById(R.id.tv_nick_name);
                anchorIcon = itemView.findViewById(R.id.iv_anchor);
                statusIcon = itemView.findViewById(R.id.iv_game_status);
            }
        }

    }

    /**
     * Compact variant over the same seat list: avatar only, with the same tap behaviour as
     * SeatAdapter.
     */
    private static class SmallSeatAdapter extends RecyclerView.Adapter<SmallSeatAdapter.SmallSeatViewHolder> {
        private final List<Seat> seats; //数据集合

        public SmallSeatAdapter(List<Seat> seats) {
            this.seats = seats;
        }

        @NonNull
        @Override
        public SmallSeatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_seat_small_member, parent, false);
            return new SmallSeatViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SmallSeatViewHolder holder, int position) {
            final Seat item = seats.get(position);
            final SeatUser user = item.getUser();
            if (user != null) {
                ImageLoader.loadAvatar(holder.avatar.getContext(), holder.avatar, user.getHeadImg());
            } else {
                holder.avatar.setImageResource(R.drawable.ic_game_default_seat);
            }
            //点击头像
            holder.avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (user != null) {
                        AppEventBus.getInstance().post(27, user.getAccid());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return seats.size();
        }

        static class SmallSeatViewHolder extends RecyclerView.ViewHolder {
            private final ImageView avatar; //头像

            public SmallSeatViewHolder(@NonNull View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.iv_avatar);
            }
        }

    }

}
