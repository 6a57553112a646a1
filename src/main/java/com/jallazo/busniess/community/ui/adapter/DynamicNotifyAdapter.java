/*
 * Binds a list of notification messages about posts (likes and comments) to RecyclerView rows,
 * plus an optional trailing "more" row. onCreateViewHolder inflates one row layout and
 * NotifyViewHolder looks up its child views once. onBindViewHolder then toggles those views
 * between the "more" layout and the full message layout, fills in text and images, and wires the
 * clicks. Row and "more" clicks go to the OnNotifyClickListener set through setListener. Avatar
 * clicks open the sender's user detail screen directly.
 */
package com.jallazo.busniess.community.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.community.bean.DynamicMessageInfo;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.List;

/**
 * 动态的点赞、评论提醒
 */

public class DynamicNotifyAdapter extends RecyclerView.Adapter<DynamicNotifyAdapter.NotifyViewHolder> {

    /**
     * Holds the caller's list as passed in, not a copy, so changes the caller makes show after a
     * notify call; getItemCount treats null as empty.
     */
    private List<DynamicMessageInfo> messages;
    private Context context;
    /**
     * May stay null; every click handler checks it, so clicks are ignored until setListener is
     * called.
     */
    private OnNotifyClickListener listener;

    public DynamicNotifyAdapter(Context context, List<DynamicMessageInfo> messages) {
        this.messages = messages;
        this.context = context;
    }

    public void setListener(OnNotifyClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public NotifyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dynamic_notify, parent, false);
        return new NotifyViewHolder(view);
    }

    /**
     * Every visibility is set again on each bind because holders are recycled between "more" rows
     * and message rows; skipping a reset would leave stale views shown or hidden.
     */
    @Override
    public void onBindViewHolder(@NonNull NotifyViewHolder holder, int position) {
        final DynamicMessageInfo messageInfo = messages.get(position);
        // A "more" item shows only the more text view and hides everything else, including the
        // avatar, nick, content, time and cover.
        if (messageInfo.isMoreData()) {
            holder.avatarView.setVisibility(View.GONE);
            holder.nickView.setVisibility(View.GONE);
            holder.sexAgeView.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.coverLayout.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.VISIBLE);
            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick();
                    }
                }
            });
        } else {
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.nickView.setVisibility(View.VISIBLE);
            holder.sexAgeView.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.coverLayout.setVisibility(View.VISIBLE);
            holder.moreView.setVisibility(View.GONE);
            ImageLoader.loadImage(context, holder.avatarView, messageInfo.getHeadImage());
            // The same rounded light-grey drawable, with a corner radius of DensityUtil2.dp(10),
            // is used as the cover frame's background and, when there is no cover image, as the
            // cover image itself.
            GradientDrawable gradientDrawable = DrawableUtils.createRoundDrawable(
                    ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_F1F1F1), DensityUtil2.dp(10));
            holder.coverLayout.setBackground(gradientDrawable);
            // With a cover URL, the rounded image is loaded and the text overlay is cleared so
            // text from a recycled row does not show over it.
            if (!TextUtils.isEmpty(messageInfo.getCover())) {
                ImageLoader.loadRoundImage(context, holder.coverView, messageInfo.getCover(), DensityUtil2.dp(10));
                holder.textView.setText("");
            } else {
                // Without a cover, the post text is cut to its first 8 characters as a preview: a
                // 12-character text shows only characters 0–7, while text of 8 characters or
                // fewer, or empty text, is shown unchanged.
                String dynamicText = messageInfo.getPostContent();
                if (!TextUtils.isEmpty(dynamicText) && dynamicText.length() > 8) {
                    dynamicText = dynamicText.substring(0, 8);
                }
                holder.textView.setText(dynamicText);
                holder.coverView.setImageDrawable(gradientDrawable);
            }
            holder.nickView.setText(messageInfo.getUsername());
            holder.sexAgeView.setSexAge(messageInfo.getAge(), messageInfo.getSex());
            // The like icon is shown only for "LIKEPOST". For "COMMENT" a commentLevel of "0"
            // reads as a comment on the user, and any other level reads as a reply. For any other
            // type, neither the icon nor the content text is touched, so both keep what an earlier
            // bind set.
            if ("LIKEPOST".equals(messageInfo.getMsgType())) {
                holder.zanView.setVisibility(View.VISIBLE);
                holder.contentView.setText("点赞了你的动态");
            } else if ("COMMENT".equals(messageInfo.getMsgType())) {
                holder.zanView.setVisibility(View.GONE);
                if ("0".equals(messageInfo.getCommentLevel())) {
                    holder.contentView.setText("评论了你：" + messageInfo.getComment());
                } else {
                    holder.contentView.setText("回复了你：" + messageInfo.getComment());
                }
            }
            holder.timeView.setText(DynamicFormatter.formatTime(messageInfo.getPublishTime()));
            // messageInfo is final so the anonymous listeners can capture the item bound at this
            // position and pass it to onItemClick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(messageInfo);
                    }
                }
            });
            // The avatar opens UserDetailActivity with "from_dy" set to true and the sender id
            // under "tagaccid", without going through the listener.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_dy", true);
                    bundle.putString("tagaccid", messageInfo.getUserId());
                    ActivityNavigator.start(context, UserDetailActivity.class, bundle);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so the adapter can be built before data arrives.
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    /**
     * Caches the row's child views so binding does not call findViewById on every bind.
     */
    static class NotifyViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nickView;
        LiveSexAgeView sexAgeView;
        ImageView zanView;
        TextView contentView;
        TextView timeView;
        ImageView coverView;
        TextView textView;
        LinearLayout contentLayout;
        FrameLayout coverLayout;
        TextView moreView;

        NotifyViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nickView = itemView.findViewById(R.id.tv_nick);
            sexAgeView = itemView.findViewById(R.id.lsav_sex_age);
            contentLayout = itemView.findViewById(R.id.ll_content);
            zanView = itemView.findViewById(R.id.iv_zan);
            // The content text id is taken from a different R class than the other ids, so the
            // layout must contain a view with that id.
            contentView = itemView.findViewById(com.m7.imkfsdk.R.id.tv_content);
            timeView = itemView.findViewById(R.id.tv_time);
            coverLayout = itemView.findViewById(R.id.fl_cover);
            coverView = itemView.findViewById(R.id.iv_cover);
            textView = itemView.findViewById(R.id.tv_text);
            moreView = itemView.findViewById(R.id.tv_more);
        }
    }

    /**
     * Implemented by the host screen: onMoreClick fires from the "more" row, and onItemClick fires
     * from a message row with that row's message.
     */
    public interface OnNotifyClickListener {
        void onMoreClick();

        void onItemClick(DynamicMessageInfo notifyInfo);
    }
}
