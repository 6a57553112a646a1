/*
 * Shows report picture slots from a list of strings, each either an image URL or the
 * "PICTURE_SELECT" marker for the add-picture slot. Binding loads the image and wires a click that
 * hands the slot's string to the PictureClickListener. The caller tells the add slot from a real
 * picture by that string.
 */
package com.jallazo.busniess.community.report.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.common.view.PictureClickListener;

import java.util.ArrayList;
import java.util.List;

public class ReportPictureAdapter extends RecyclerView.Adapter<ReportPictureAdapter.PictureHolder> {

    private Context context;

    /**
     * Replaced by reference in setPictures, which may set null; getItemCount and onBindViewHolder
     * both guard against that.
     */
    private List<String> pictures = new ArrayList<>();

    private PictureClickListener clickListener;

    public ReportPictureAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public PictureHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PictureHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_report_pictures, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PictureHolder holder, int position) {
        if (pictures == null || pictures.size() <= 0) {
            return;
        }
        final String picture = pictures.get(position);
        // Empty strings are skipped before any click listener or image is set.
        if (TextUtils.isEmpty(picture)) {
            return;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPictureClick(v, picture);
                }
            }
        });

        // The marker slot shows the local report_default drawable; any other string is loaded as a
        // URL.
        if ("PICTURE_SELECT".equals(picture)) {
            ImageLoader.loadResource(context, holder.image, R.drawable.report_default);
        } else {
            ImageLoader.loadUrl(context, holder.image, picture);
        }
    }

    @Override
    public int getItemCount() {
        if (pictures == null)
            return 0;
        return pictures.size();
    }

    /**
     * 设置图片集合
     */
    public void setPictures(List<String> images) {
        // No notify call is made here; the new list appears only after the caller refreshes the
        // adapter.
        this.pictures = images;
    }

    /**
     * 设置点击事件回调
     */
    public void setClickListener(@Nullable PictureClickListener listener) {
        this.clickListener = listener;
    }

    static class PictureHolder extends RecyclerView.ViewHolder {

        ImageView image;

        PictureHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_certificate);
        }
    }
}
