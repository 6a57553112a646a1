/*
 * Shows a list of avatar image sources, one image with a round placeholder per row, and forwards
 * row taps to an optional listener. The adapter itself is the click listener of every inflated
 * row. bindItem stores the row's position as the view tag, and onClick reads it back to report
 * that position.
 */
package com.jallazo.busniess.gamecircle.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PartnerMatchingAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<String> items = new ArrayList<>();
    private OnItemClickListener listener;

    public PartnerMatchingAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_partner_matching, parent, false);
        // One shared listener serves all rows; the position comes from the view tag, not from the
        // holder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(ViewHolder holder, int position) {
        if (items.size() > 0) {
            // With getItemCount equal to the list size the modulo leaves the index unchanged, e.g.
            // 3 % 5 = 3; the size check above keeps it from dividing by zero.
            String item = items.get(position % items.size());
            ImageLoader.loadWithPlaceholder(holder.avatar.getContext(), holder.avatar, item, R.drawable.default_circle_head);
            holder.itemView.setTag(position);
        }
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored.
        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_head);
        }
    }

}
