/*
 * Shows the option chips for a fleet game configuration as a single-choice row. Each chip is given
 * a fixed width, and its selected or unselected state comes from the item's selected flag. A tap
 * first reports the position and item to OnItemSelectListener. It then writes the selection into
 * the shared item list so that exactly one item has the value 1, and redraws everything. Both
 * background drawables are fields shared by every holder.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.bean.FleetConfigItemBean;
import com.jallazo.busniess.gamecard.listener.OnItemSelectListener;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车队游戏配置项列表
 */
public class FleetGameItemAdapter extends RecyclerView.Adapter<FleetGameItemAdapter.GameViewHolder> {

    /**
     * The constructor replaces the initial empty list with the caller's list, and taps change the
     * selected flags on that list.
     */
    private List<FleetConfigItemBean> items = new ArrayList<>();
    private OnItemSelectListener<FleetConfigItemBean> listener;
    /**
     * Width in pixels that is forced on every chip and on its background image at each bind.
     */
    private int itemWidth;
    /**
     * A rounded drawable with a stroke, filled and outlined for the selected state. It is built
     * again each time a holder is created, and the newest copy replaces the old one for all
     * holders.
     */
    private GradientDrawable selectedBackground;
    /**
     * A rounded drawable with a transparent fill and a grey outline, for unselected chips.
     */
    private GradientDrawable unselectedBackground;

    public FleetGameItemAdapter(List<FleetConfigItemBean> items, int itemWidth, OnItemSelectListener<FleetConfigItemBean> listener) {
        this.items = items;
        this.itemWidth = itemWidth;
        this.listener = listener;
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fleet_item_game, parent, false);
        // The fill colour, the stroke colour, a 17dp corner radius and a 0.5dp stroke, all
        // converted to pixels.
        selectedBackground = DrawableUtils.createStrokeDrawable(
                ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_16FFD666),
                ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFD666),
                DensityUtil.dpToPx(17),
                DensityUtil.dpToPxFloat(0.5f)
        );
        unselectedBackground = DrawableUtils.createStrokeDrawable(
                ResourceUtils.getColor(com.m7.imkfsdk.R.color.transparent),
                ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_767E9E),
                DensityUtil.dpToPx(17),
                DensityUtil.dpToPxFloat(0.5f)
        );
        // The minimum width keeps the chip from measuring narrower than itemWidth before
        // onBindViewHolder sets its exact width.
        itemView.setMinimumWidth(itemWidth);
        return new GameViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, @SuppressLint("RecyclerView") int position) {
        FleetConfigItemBean item = items.get(position);
        // Writing to the existing layout params changes the width without calling requestLayout.
        // The item then takes the width when it is next laid out.
        holder.itemView.getLayoutParams().width = itemWidth;
        holder.selectIcon.getLayoutParams().width = itemWidth;
        holder.nameText.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener is told before the flags change, so during the callback the
                    // list still holds the old selection.
                    listener.onItemSelect(position, item);
                }
                if (items != null) {
                    // Only the tapped index gets 1 and all others get 0. For example, with three
                    // chips and a tap on position 1, the flags become [0, 1, 0].
                    for (int i = 0; i < items.size(); i++) {
                        if (i == position) {
                            items.get(i).setSelected(1);
                        } else {
                            items.get(i).setSelected(0);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });
        // The selected chip gets the highlight drawable and the matching text colour. Every other
        // chip gets the grey outline and grey text.
        if (item.getSelected() == 1) {
            holder.selectIcon.setImageDrawable(selectedBackground);
            holder.nameText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFD666));
        } else {
            holder.selectIcon.setImageDrawable(unselectedBackground);
            holder.nameText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_767E9E));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final ImageView selectIcon;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_game_name);
            selectIcon = itemView.findViewById(R.id.iv_select);
        }
    }
}
