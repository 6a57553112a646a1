/*
 * Shows the room CP background options, each with its viewer image, name, a selected tag when in
 * use, and a status line. Owned backgrounds get one color filter and an expiry status; unowned
 * ones get the other filter plus the unlock tag. Tapping the image passes the holder's current
 * adapter position and the bound bean to the ItemClickListener given at construction.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.bean.RoomBgBean;
import com.jallazo.busniess.popup.listener.ItemClickListener;
import com.jallazo.lib.common.utils.DateUtil;

import java.util.List;

/**
 * 房间CP背景列表Adapter
 */
public class RoomCpBgAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflating items, loading images and resolving colors, so it must outlive the
     * adapter's use.
     */
    private Context context;
    /**
     * May be null; getItemCount then reports 0, so bindBgItem is never reached for a null list.
     */
    private List<RoomBgBean> items;
    private ItemClickListener<RoomBgBean> itemClickListener;
    
    public RoomCpBgAdapter(Context context, List<RoomBgBean> items, ItemClickListener<RoomBgBean> listener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindBgItem((RadioLiveBgViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createBgViewHolder(viewGroup, viewType);
    }
    
    @NonNull
    public RadioLiveBgViewHolder createBgViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflating with a null root drops the XML layout params of the item's root, and
        // RecyclerView supplies default ones when the view is added.
        return new RadioLiveBgViewHolder(View.inflate(context, R.layout.item_cp_room_bg, null));
    }
    
    public void bindBgItem(@NonNull RadioLiveBgViewHolder holder, int position) {
        RoomBgBean bean = items.get(position);
        
        ImageLoader.loadImage(context,holder.bgImage,bean.getViewerImg());
        
        holder.nameText.setText(bean.getName());
        // Both visibility states are set explicitly because recycled holders keep whatever the
        // previous bean left.
        if(bean.isUsing()){
            holder.selectedTag.setVisibility(View.VISIBLE);
        }else{
            holder.selectedTag.setVisibility(View.GONE);
        }
        // The status line is made visible first so that only the expire-time value 0 can hide it;
        // without this reset, a row that once hid it would stay hidden after recycling.
        holder.statusText.setVisibility(View.VISIBLE);
        if(bean.isHave()){
            holder.cpUnlockTag.setVisibility(View.GONE);
            // A color filter is applied in both branches, so a recycled holder never keeps the
            // tint from the other ownership state.
            holder.bgImage.setColorFilter(ContextCompat.getColor(context, com.m7.imkfsdk.R.color.color_00000000),
                    PorterDuff.Mode.SRC_ATOP);
            holder.statusText.setTextColor(Color.parseColor(""));
            // Expire time -1 and 0 are special cases: -1 gets fixed text and 0 hides the line.
            // Every other value is formatted through DateUtil.formatTime.
            if(bean.getExpireTime() == -1){
                holder.statusText.setText("");
            }else if(bean.getExpireTime() == 0){
                holder.statusText.setVisibility(View.GONE);
            }else{
                holder.statusText.setText(""+ DateUtil.formatTime(bean.getExpireTime()));
            }
        }else{
            holder.bgImage.setColorFilter(ContextCompat.getColor(context, com.m7.imkfsdk.R.color.color_80000000),
                    PorterDuff.Mode.SRC_ATOP);
            holder.cpUnlockTag.setVisibility(View.VISIBLE);
            holder.statusText.setText("");
            holder.statusText.setTextColor(Color.parseColor(""));
        }

        holder.bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    // getAdapterPosition is read at click time, so it reflects moves since
                    // binding, while bean is the object captured when the row was bound.
                    itemClickListener.onItemClick(holder.getAdapterPosition(), bean);
                }
            }
        });
    }
    
    @Override
    public int getItemCount() {
        // Null-safe count that lets the adapter be created before data arrives.
        return items != null ? items.size() : 0;
    }
    
    public static class RadioLiveBgViewHolder extends RecyclerView.ViewHolder {
        ImageView bgImage;
        ImageView selectedTag;
        ImageView cpUnlockTag;
        
        TextView nameText;
        TextView statusText;
        
        public RadioLiveBgViewHolder(View view) {
            super(view);
            bgImage = view.findViewById(R.id.iv_bg);
            selectedTag = view.findViewById(R.id.iv_selected_tag);
            cpUnlockTag = view.findViewById(R.id.ic_cp_unlock_tag);
            nameText = view.findViewById(R.id.tv_name);
            statusText = view.findViewById(R.id.tv_status);
        }
    }
}
