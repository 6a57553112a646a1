/*
 * Shows a list of HeadPhotoBean items as small rounded thumbnails in a RecyclerView. Each item's
 * checked flag picks one of two shared rounded backgrounds to sit behind its image. Both drawables
 * are built once in the constructor and reused by every bound row. A tap on a thumbnail reports
 * the bound position to the listener set through setItemClickListener, when one is set.
 */
package com.jallazo.busniess.mine.view.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.mine.bean.HeadPhotoBean;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.List;

public class HeadPhotoSmallAdapter extends RecyclerView.Adapter<HeadPhotoSmallAdapter.SkillWindowViewHolder> {
    private Context context;

    private List<HeadPhotoBean> items;
    private OnItemClickListener itemClickListener;
    /**
     * Corner radius in pixels, converted once from 8 dp. It is used both for rounding the image
     * and for the two background drawables, so their corners match.
     */
    private int imageRadius = DensityUtils.dipToPx(8);
    private GradientDrawable checkedDrawable;
    private GradientDrawable uncheckedDrawable;

    public HeadPhotoSmallAdapter(Context context, List<HeadPhotoBean> items) {
        this.context = context;
        this.items = items;
        // A checked item is backed by opaque white and an unchecked one by white at alpha 0x33.
        // Building both here means binding never allocates a drawable per row.
        checkedDrawable = DrawableUtils.createRoundDrawable(0xFFFFFFFF, imageRadius);
        uncheckedDrawable = DrawableUtils.createRoundDrawable(0x33ffffff, imageRadius);
    }

    @Override
    public SkillWindowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_head_photo_small, parent, false);
        return new SkillWindowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SkillWindowViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The list is held by reference, so changes the caller makes to it appear on the next bind
        // once the adapter is notified.
        HeadPhotoBean bean = items.get(position);
        ImageLoader.loadRoundImage(context, holder.icon, bean.getImage(), imageRadius);
        if (bean.isChecked()) {
            holder.icon.setBackground(checkedDrawable);
        } else{
            holder.icon.setBackground(uncheckedDrawable);
        }
        // A new listener is attached on every bind and captures this bind's position. The reported
        // index is therefore the one from the row's latest bind.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Holds only the thumbnail view, which is looked up once per inflated row.
     */
    public static class SkillWindowViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        public SkillWindowViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon_small);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
