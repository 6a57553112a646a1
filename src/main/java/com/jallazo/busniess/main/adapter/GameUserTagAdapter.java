/*
 * Shows plain strings as small tags on a rounded background; each row is the TextView found as
 * tv_user_tag, and nothing reacts to taps.
 */
package com.jallazo.busniess.main.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.List;

public class GameUserTagAdapter extends RecyclerView.Adapter<GameUserTagAdapter.ViewHolder> {
    /**
     * Kept as given; a null list would throw in getItemCount.
     */
    private final List<String> tags;

    public GameUserTagAdapter(List<String> tags) {
        this.tags = tags;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_user_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The background goes on the text view, not the row, and a fresh drawable is made on each
        // bind.
        GradientDrawable drawable = DrawableUtils.createRoundDrawable(Color.parseColor("#F4F6F9"), DensityUtil2.dp2px(9));
        holder.tagView.setBackground(drawable);
        // Duplicate strings simply appear as separate tags.
        String tag = tags.get(position);
        holder.tagView.setText(tag);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tagView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_user_tag);
        }
    }
}
