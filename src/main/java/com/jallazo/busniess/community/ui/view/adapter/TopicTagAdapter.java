/*
 * Binds a list of topics into chips in a RouteeFlowLayout, one chip per topic in list order. Each
 * chip has a rounded background and the text "#" plus the topic's name. Topics of type 2 get the
 * highlight colors and all others the plain ones. Taps reach the listener only when mode is 1 and
 * a listener was given; in any other mode the chips ignore taps.
 */
package com.jallazo.busniess.community.ui.view.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.community.adapter.DynamicTopicTagAdapter;
import com.jallazo.busniess.community.bean.TopicBean;
import com.jallazo.busniess.community.ui.view.widget.RouteeFlowLayout;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.List;

/**
 * Topic chips in a flow layout. In mode 1 a tap picks the topic (onTopicClick); topics already
 * picked (type 2) are highlighted.
 */
public class TopicTagAdapter extends RouteeFlowLayout.FlowAdapter<TopicTagAdapter.TopicHolder> {
    private final Context context;
    private final List<TopicBean> topics;
    private final int mode;
    private final DynamicTopicTagAdapter.OnTopicActionListener listener;

    public TopicTagAdapter(Context context, List<TopicBean> topics, int mode, DynamicTopicTagAdapter.OnTopicActionListener listener) {
        this.context = context;
        // The list is kept by reference, so changes to it show on the next bind.
        this.topics = topics;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.dynamic_topic_tag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicHolder holder, int position) {
        final TopicBean topic = topics.get(position);
        boolean picked = topic.getType() == 2;
        // Corner radius is 15dp, and the fill color follows the picked state.
        GradientDrawable background = DrawableUtils.createGradient(ResourceUtils.getColor(
                picked ? R.color.color_FFFAD2 : R.color.color_F6F7F9), DensityUtil2.dp(15));
        holder.itemView.setBackground(background);
        holder.nameView.setText("#" + topic.getName());
        holder.nameView.setTextColor(ResourceUtils.getColor(picked ? R.color.color_FEBA28 : R.color.color_444444));
        // The click listener is set again on every bind, so a reused holder always acts on the
        // topic it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1 && listener != null) {
                    listener.onTopicClick(topic);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no chips.
        return topics == null ? 0 : topics.size();
    }

    static class TopicHolder extends RouteeFlowLayout.ViewHolder {
        final TextView nameView;

        TopicHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.topic_name);
        }
    }
}
