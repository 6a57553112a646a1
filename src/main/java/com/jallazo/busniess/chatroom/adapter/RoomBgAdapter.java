/*
 * Presents RoomBgBean backgrounds as preview tiles, each with a name and a tag marking the one in
 * use. Tapping a preview image hands its bean to the RoomBgDialog.BgSelectListener given in the
 * constructor. The adapter never moves the in-use tag itself, so the tag changes only when the
 * items' using flags change and the rows are bound again. A null list shows no rows.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.bean.RoomBgBean;
import com.jallazo.busniess.chatroom.dialog.RoomBgDialog;

import java.util.List;

public class RoomBgAdapter extends RecyclerView.Adapter<RoomBgAdapter.RadioLiveBgViewHolder> {
    private Context context;
    private List<RoomBgBean> backgrounds;
    private RoomBgDialog.BgSelectListener selectListener;

    /**
     * selectListener may be null; it is checked at click time, and while it is null, taps are
     * ignored.
     */
    public RoomBgAdapter(Context context, List<RoomBgBean> backgrounds, RoomBgDialog.BgSelectListener selectListener) {
        this.context = context;
        this.backgrounds = backgrounds;
        this.selectListener = selectListener;
    }

    @NonNull
    @Override
    public RadioLiveBgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_room_bg, null);
        return new RadioLiveBgViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RadioLiveBgViewHolder holder, int position) {
        final RoomBgBean bg = backgrounds.get(position);
        ImageLoader.loadImage(context, holder.bgView, bg.getViewerImg());
        holder.nameView.setText(bg.getName());
        // Both branches set the visibility because a recycled holder may still carry the tag from
        // a previous row.
        if (bg.isUsing()) {
            holder.selectedTag.setVisibility(View.VISIBLE);
        }else{
            holder.selectedTag.setVisibility(View.GONE);
        }
        // Only the preview image takes clicks; taps on the name do not select a background.
        holder.bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelected(bg);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than failing.
        return backgrounds != null ? backgrounds.size() : 0;
    }

    public static class RadioLiveBgViewHolder extends RecyclerView.ViewHolder {
        ImageView bgView;
        ImageView selectedTag;
        TextView nameView;

        public RadioLiveBgViewHolder(View view) {
            super(view);
            bgView = view.findViewById(R.id.iv_bg);
            selectedTag = view.findViewById(R.id.iv_selected_tag);
            nameView = view.findViewById(R.id.tv_name);
        }
    }
}
