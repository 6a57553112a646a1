/*
 * Fills a RecyclerView grid of gifts from a list of GiftWallInfo, where each row shows an icon
 * loaded from a URL, a name and a count. A tap passes the tapped view and its position to
 * OnGiftClickListener, so the owner can resolve the gift from its own list. The list is kept by
 * reference as it was given to the constructor.
 */
package com.jallazo.busniess.mine.view.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.mine.bean.GiftWallInfo;

import java.util.List;

public class GiftWallAdapter extends RecyclerView.Adapter<GiftWallAdapter.GiftViewHolder> {
    private Context context;
    private List<GiftWallInfo> gifts;
    private OnGiftClickListener listener;

    /**
     * Can be set at any time, because each click handler reads the listener when the tap happens.
     */
    public void setListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    public interface OnGiftClickListener {
        void onGiftClick(View v, int position);
    }

    public GiftWallAdapter(Context context, List<GiftWallInfo> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GiftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_wall_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder holder, int position) {
        // Each bind sets the icon, the name and the count afresh, so recycled holders show only
        // the current gift.
        GiftWallInfo info = gifts.get(position);
        ImageLoader.loadImage(context,holder.cover,info.getStatic_icon());
        holder.nameView.setText(info.getItem_name());
        // The count gets an "X" prefix, so a light_num of 3 displays as "X3".
        holder.numView.setText("X" + info.getLight_num());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGiftClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so the constructor must receive a non-null list.
        return gifts.size();
    }

    /**
     * Holds the cover, name and count views looked up once, when the holder is created.
     */
    static class GiftViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView nameView, numView;

        GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_gift_cover);
            nameView = itemView.findViewById(R.id.tv_gift_name);
            numView = itemView.findViewById(R.id.tv_gift_num);
        }
    }
}
