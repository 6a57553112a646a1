/*
 * Shows feedback pictures in a RecyclerView, where each entry in a list of path strings becomes
 * one row, and the entry "PICTURE_SELECT" is a placeholder drawn with a default image. The owner
 * supplies the list through setPicList and receives clicks through OnPicActionListener. A tap on a
 * row passes that row's string, placeholder included, to onPicClick. A tap on the delete button
 * passes the row's position to onDeleteClick. The adapter never edits the list itself, so adding
 * and removing pictures happens in the owner's code.
 */
package com.jallazo.busniess.mine.view.activity.adapter;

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
import com.jallazo.business.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPicAdapter extends RecyclerView.Adapter<FeedbackPicAdapter.PicViewHolder> {
    /**
     * Starts as an empty list, so the adapter reports zero rows before setPicList is first called.
     */
    private List<String> picList = new ArrayList<>();
    private Context context;
    private OnPicActionListener listener;

    public FeedbackPicAdapter(Context context) {
        this.context = context;
    }

    /**
     * Callbacks that let the owner react to taps, since the adapter holds no editing logic of its
     * own.
     */
    public interface OnPicActionListener {
        void onPicClick(View v, Object item);

        void onDeleteClick(int position);
    }

    @NonNull
    @Override
    public PicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PicViewHolder holder, int position) {
        // The size check keeps get(position) from running against a null or empty list.
        if(picList != null && picList.size() > 0){
            String picPath = picList.get(position);
            // An empty or null path skips the whole binding, so the row keeps whatever listeners,
            // image and button visibility an earlier binding gave it.
            if(!TextUtils.isEmpty(picPath)){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so a listener set after binding still
                        // receives the event.
                        if(listener != null){
                            listener.onPicClick(v, picPath);
                        }
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onDeleteClick(position);
                        }
                    }
                });
                // Placeholder entry: show the default image without a delete button
                if("PICTURE_SELECT".equals(picPath)){
                    ImageLoader.loadResource(context,holder.image,R.drawable.report_default,true);
                    holder.deleteButton.setVisibility(View.GONE);
                }else{
                    ImageLoader.loadRounded(context,holder.image,picPath, DensityUtil.dp2px(12));
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, because setPicList accepts null.
        return picList == null ? 0 : picList.size();
    }

    /**
     * Stores the caller's list by reference and does not trigger a rebind.
     */
    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public void setOnPicActionListener(@Nullable OnPicActionListener listener){
        this.listener = listener;
    }

    /**
     * Caches the picture view and the delete button so binding does not search the layout again.
     */
    static class PicViewHolder extends RecyclerView.ViewHolder{
        ImageView image,deleteButton;
        PicViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_certificate);
            deleteButton = itemView.findViewById(R.id.iv_delete);
        }
    }
}
