/*
 * Renders time options as a name plus a selection icon and reports taps on the icon to a listener.
 * bindOption sets the name and picks the selected or normal icon from the option's isSelect flag
 * on every bind, so recycled holders are fully refreshed. Selection state is only read here. A tap
 * changes nothing on screen until the listener updates the flags and the adapter is notified.
 */
package com.jallazo.busniess.gamecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.gamecard.listener.OnItemSelectListener;
import com.jallazo.busniess.gamecircle.bean.GameCircleOptionBean;

import java.util.List;

public class GameTimeOptionAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Null is allowed, in which case icon taps are dropped.
     */
    private OnItemSelectListener<GameCircleOptionBean> listener;
    private List<GameCircleOptionBean> options;

    public GameTimeOptionAdapter(Context context, List<GameCircleOptionBean> options, OnItemSelectListener<GameCircleOptionBean> listener) {
        this.context = context;
        this.options = options;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public GameTimeHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_time_item, parent, false);
        return new GameTimeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindOption((GameTimeHolder) holder, position);
    }

    public void bindOption(@NonNull GameTimeHolder holder, final int position) {
        final GameCircleOptionBean option = options.get(position);
        holder.nameView.setText(option.getName());
        if (option.isSelect()) {
            holder.selectIcon.setImageResource(R.drawable.ic_selected);
        } else {
            holder.selectIcon.setImageResource(R.drawable.ic_select_normal);
        }
        // Only the icon is clickable, and tapping the name does nothing. The callback gets the
        // position and option captured at this bind.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelect(position, option);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list means zero rows, so bindOption never indexes it.
        return options == null ? 0 : options.size();
    }

    /**
     * Caches the icon and name views once per inflated row.
     */
    public static class GameTimeHolder extends RecyclerView.ViewHolder {
        private ImageView selectIcon;
        private TextView nameView;

        public GameTimeHolder(@NonNull View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.iv_select);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

}
