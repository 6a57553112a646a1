/*
 * Displays topic tags in one of two styles chosen by mode: removable tags in mode 2, or a pickable
 * list in mode 1 that can include an add-topic entry. bindTopicHolder sets padding, icons, text,
 * colour and background per row. A tap is then routed to the OnTopicActionListener method that
 * matches the mode and the topic type. The adapter only reads the topic list; adding or removing
 * topics happens outside it.
 */
package com.jallazo.busniess.community.adapter;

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
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.community.bean.TopicBean;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;

public class DynamicTopicTagAdapter extends RecyclerView.Adapter {

    ///1提供选择，2提供删除
    private int mode;
    /**
     * Kept by reference from the caller; a null list shows zero rows.
     */
    private ArrayList<TopicBean> topics;
    private OnTopicActionListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        TopicHolder holder = (TopicHolder) viewHolder;
        bindTopicHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        return createTopicHolder(viewGroup, position);
    }

    public DynamicTopicTagAdapter(ArrayList<TopicBean> topics, int mode, OnTopicActionListener listener) {
        this.topics = topics;
        this.mode = mode;
        this.listener = listener;
    }

    public TopicHolder createTopicHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dynamic_topic_tag_item2, parent, false));
    }

    public void bindTopicHolder(TopicHolder holder, int position) {

        // Both pill backgrounds are built on every bind with a dp(15) radius. The plain one is
        // applied first so that a recycled row that had the highlight loses it.
        GradientDrawable drawable = DrawableUtils.createGradient(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_F6F7F9), DensityUtil2.dp(15));
        GradientDrawable highlightDrawable = DrawableUtils.createGradient( ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFFAD2), DensityUtil2.dp(15));

        holder.itemView.setBackground(drawable);

        TopicBean topic = topics.get(position);
        // The default text has a leading "#"; mode 2 replaces it with the bare name.
        holder.nameView.setText("#" + topic.getName());
        // Hidden by default; only mode 2 shows it.
        holder.iconView.setVisibility(View.GONE);


        // Mode 2 shows the icon and the delete mark with padding 5 on the left and 8 on the right,
        // while mode 1 uses 10 on both sides. Any other mode keeps the defaults set above and
        // leaves the add and delete icons as they were.
        if (mode == 2) {
            holder.itemView.setPadding(DensityUtil2.dp(5), DensityUtil2.dp(0), DensityUtil2.dp(8), DensityUtil2.dp(0));
            holder.nameView.setText(topic.getName());
            holder.iconView.setVisibility(View.VISIBLE);
            holder.deleteIconView.setVisibility(View.VISIBLE);
            holder.addIconView.setVisibility(View.GONE);
            holder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_222222));
        } else if (mode == 1) {
            holder.itemView.setPadding(DensityUtil2.dp(10), DensityUtil2.dp(0), DensityUtil2.dp(10), DensityUtil2.dp(0));
            // In mode 1, type 3 is the add entry: its name is replaced by a fixed label and the
            // add icon is shown. Type 2 gets yellow text on the highlight background, and any
            // other type gets plain grey text.
            if (topic.getType() == 3) {
                holder.deleteIconView.setVisibility(View.GONE);
                holder.addIconView.setVisibility(View.VISIBLE);
                holder.nameView.setText("添加话题");
                holder.nameView.setTextColor( ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_444444));
            } else {
                holder.deleteIconView.setVisibility(View.GONE);
                holder.addIconView.setVisibility(View.GONE);
                if (topic.getType() == 2) {
                    holder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FEBA28));
                    holder.itemView.setBackground(highlightDrawable);
                } else {
                    holder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_444444));
                    holder.itemView.setBackground(drawable);
                }
            }

        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 2 taps report a deletion. In mode 1, type 3 asks to add a topic and every
                // other type is a selection. Mode 3 and any other mode do nothing, and each call
                // is skipped when listener is null.
                if (mode == 2) {
                    if (listener != null) {
                        listener.onTopicDelete(topic);
                    }
                } else if (mode == 1) {
                    if (topic.getType() == 3) {
                        if (listener != null) {
                            listener.onAddTopicClick();
                        }
                    } else {
                        if (listener != null) {
                            listener.onTopicClick(topic);
                        }
                    }
                } else if (mode == 3) {
                }
            }
        });
    }


    public static class TopicHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private ImageView addIconView;
        private TextView nameView;
        private ImageView deleteIconView;

        public TopicHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.topic_icon);
            addIconView = itemView.findViewById(R.id.topic_add);
            nameView = itemView.findViewById(R.id.topic_name);
            deleteIconView = itemView.findViewById(R.id.topic_delete);
        }
    }

    /**
     * onAddTopicClick serves the type-3 entry and onTopicClick the other rows in mode 1, while
     * onTopicDelete serves every row in mode 2.
     */
    public interface OnTopicActionListener {
        void onAddTopicClick();

        void onTopicClick(TopicBean topic);

        void onTopicDelete(TopicBean topic);
    }

    @Override
    public int getItemCount() {
        if (topics == null) return 0;
        return topics.size();
    }
}
