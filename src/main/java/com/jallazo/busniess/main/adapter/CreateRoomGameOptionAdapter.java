/*
 * Feeds a RecyclerView with one game option per row, showing its name, a rounded icon and a check
 * mark when the bean's selected flag is 1. The adapter never changes that flag itself: taps on the
 * name or the icon go to the OnItemSelectListener with the position and bean. The check mark
 * therefore only moves after the caller updates the beans and refreshes the adapter.
 */
package com.jallazo.busniess.main.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.gamecard.listener.OnItemSelectListener;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.List;

public class CreateRoomGameOptionAdapter extends RecyclerView.Adapter<CreateRoomGameOptionAdapter.GameInvitationHolder> {
    /**
     * Used both to inflate rows and to load the rounded icons.
     */
    private Context context;
    private List<RoomGameBean> gameList;
    private OnItemSelectListener<RoomGameBean> itemSelectListener;
    private GradientDrawable selectedBackground;
    private GradientDrawable unselectedBackground;


    /**
     * The list is kept by reference, so changes the caller makes to it appear on the next bind or
     * refresh.
     */
    public CreateRoomGameOptionAdapter(Context context, List<RoomGameBean> gameList, OnItemSelectListener<RoomGameBean> itemSelectListener) {
        this.context = context;
        this.gameList = gameList;
        this.itemSelectListener = itemSelectListener;
    }


    @NonNull
    @Override
    public GameInvitationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.create_room_game_item, parent, false);
        selectedBackground = DrawableUtils.createRoundStrokeDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFFAD2), ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322), DensityUtil2.dp2px(8), DensityUtil2.dp2px(0.5f));
        unselectedBackground = DrawableUtils.createRoundStrokeDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white), ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_D1D1D1), DensityUtil2.dp2px(8), DensityUtil2.dp2px(0.5f));
        return new GameInvitationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameInvitationHolder holder, int position) {
        RoomGameBean bean = gameList.get(position);
        holder.nameText.setText(bean.getName());
        ImageLoader.loadRoundedImage(context, holder.roomIcon, bean.getIcon(), DensityUtil2.dp2px(12));

        // Only the value 1 shows the mark; 0 or any other value hides it, which also resets a
        // recycled row.
        if (1 == bean.getSelected()) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        // Only the name and the icon react to taps, not the rest of the row, and each listener
        // reports the position and bean from this bind.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(position, bean);
                }
            }
        });
        holder.roomIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(position, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, so onBindViewHolder is never reached with it.
        return gameList == null ? 0 : gameList.size();
    }

    public static class GameInvitationHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView roomIcon;
        private ImageView selectedIcon;


        public GameInvitationHolder(@NonNull View itemView) {
            super(itemView);
            roomIcon = itemView.findViewById(R.id.iv_room);
            selectedIcon = itemView.findViewById(R.id.iv_sel);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }
}
