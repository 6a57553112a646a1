/*
 * Shows the games that can be chosen for a fleet room, each with a rounded cover, a name and a
 * selected or unselected icon. A tap only tells OnItemSelectListener which position and item were
 * tapped. The adapter never changes the selected flag itself, so the icons change only after the
 * caller updates RoomGameBean.getSelected and refreshes the adapter.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.gamecard.listener.OnItemSelectListener;

import java.util.List;

/**
 * 车队游戏列表
 */
public class FleetGameAdapter extends RecyclerView.Adapter<FleetGameAdapter.GameViewHolder> {

    /**
     * This list must not be null, because getItemCount reads its size directly. Changes the caller
     * makes to it appear after a notify call.
     */
    private final List<RoomGameBean> items;
    /**
     * Optional. When it is null, taps are ignored.
     */
    private OnItemSelectListener<RoomGameBean> listener;

    public void setListener(OnItemSelectListener<RoomGameBean> listener) {
        this.listener = listener;
    }

    public FleetGameAdapter(List<RoomGameBean> list) {
        this.items = list;
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fleet_game, parent, false);
        return new GameViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, @SuppressLint("RecyclerView") int position) {
        RoomGameBean item = items.get(position);
        holder.nameText.setText(item.getName());
        // The cover is loaded with a 16dp corner radius, converted to pixels for the current
        // screen density.
        ImageLoader.loadRounded(holder.coverImage.getContext(), holder.coverImage, item.getIcon(), DensityUtil.dpToPx(16));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is the one captured at bind time, which is why the RecyclerView
                    // lint warning is suppressed on the parameter.
                    listener.onItemSelect(position, item);
                }
            }
        });
        // Only the value 1 counts as selected. Any other value shows the unselected icon.
        if (item.getSelected() == 1) {
            holder.selectIcon.setImageResource(R.drawable.fleet_game_selected);
        } else {
            holder.selectIcon.setImageResource(R.drawable.fleet_game_unselect);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;
        private final TextView nameText;
        private final ImageView selectIcon;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            nameText = itemView.findViewById(R.id.tv_game_name);
            selectIcon = itemView.findViewById(R.id.iv_select);
        }
    }
}
