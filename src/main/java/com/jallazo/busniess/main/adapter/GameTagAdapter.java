/*
 * Shows game entries as bordered chips with each game's name and icon; it only displays data and
 * attaches no tap handling.
 */
package com.jallazo.busniess.main.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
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
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.gamecircle.bean.GameCircleDataBean;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.List;

public class GameTagAdapter extends RecyclerView.Adapter<GameTagAdapter.ViewHolder> {
    /**
     * Must not be null, because getItemCount calls size() on it without a check.
     */
    private final List<GameCircleDataBean.GameIcons> items;

    public GameTagAdapter(List<GameCircleDataBean.GameIcons> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // A new rounded, stroked drawable is built on every bind, so no two rows share a drawable
        // instance and a recycled row is repainted.
        GradientDrawable drawable = DrawableUtils.createRoundStrokeDrawable(Color.parseColor("#00FFFFFF"), Color.parseColor("#EDCB6F"), DensityUtil2.dp2px(15), DensityUtil2.dp2px(0.5f));
        holder.itemView.setBackground(drawable);
        GameCircleDataBean.GameIcons gameIcons = items.get(position);
        String gameName = gameIcons.getName();
        holder.nameView.setText(gameName);
        // Loads with the icon view's own context, so the adapter needs no Context of its own.
        ImageLoader.loadImage(holder.iconView.getContext(), holder.iconView, gameIcons.getIcon());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Both child views are looked up once per inflated row, so binding does no view searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_game_name);
            iconView = itemView.findViewById(R.id.iv_game_icon);
        }
    }
}
