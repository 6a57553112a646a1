/*
 * Lists friend applications with a time, an avatar, a name, and either a status label or agree and
 * deny buttons. bindHolder resets button and status visibility on each bind, and then a status
 * code picks the view. Codes 1 to 4 show a colored status label, and any other code shows the two
 * buttons. Taps on the row and on the two buttons pass the ClickUtils.canClick check and reach an
 * optional listener as the bound position. Button taps and each bind also report tracking events.
 */
package com.jallazo.busniess.intimatefriend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendApplyBean;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.DateUtil;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.List;

public class IntimateFriendApplyAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<IntimateFriendApplyBean> applies;
    /**
     * All rows share these. createHolder rebuilds both, so bindHolder applies whichever pair the
     * most recently created holder made.
     */
    private GradientDrawable agreeBackground;
    private GradientDrawable denyBackground;
    public IntimateFriendApplyAdapter.OnApplyActionListener actionListener;

    public IntimateFriendApplyAdapter(Context context, List<IntimateFriendApplyBean> applies) {
        this.context = context;
        this.applies = applies;
    }

    public void setOnApplyActionListener(IntimateFriendApplyAdapter.OnApplyActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        bindHolder((IntimateFriendApplyAdapter.MemberViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return applies.size();
    }

    public IntimateFriendApplyAdapter.MemberViewHolder createHolder(ViewGroup parent, int viewType) {
        //实例化view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intimate_friend_apply, parent, false);
        // Both drawables are rounded with a 20dp radius and differ only in fill color.
        denyBackground = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFEAEA), DensityUtil.dip2px(20));
        agreeBackground = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFDA4C), DensityUtil.dip2px(20));
        return new IntimateFriendApplyAdapter.MemberViewHolder(view);
    }

    public void bindHolder(final IntimateFriendApplyAdapter.MemberViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final IntimateFriendApplyBean bean = applies.get(position);
        // The creation time is passed through DateUtil.formatTime and turned into a String for
        // setText.
        holder.applyTimeView.setText("" + DateUtil.formatTime(bean.getCreateTime()));
        ImageLoader.loadCircle(context, holder.avatarView, bean.getHeadImage());
        String nickName = bean.getNickName();
        // Names longer than ten characters are cut to their first ten, so a 12-character name
        // shows only 10. Null is passed through.
        if (nickName != null && nickName.length() > 10) {
            nickName = nickName.substring(0, 10) + "";
        }
        holder.nickNameView.setText(nickName);
        holder.agreeView.setBackground(agreeBackground);
        holder.denyView.setBackground(denyBackground);
        // Sets defaults for a recycled holder, with the buttons hidden and the status shown. Only
        // the final else branch reverses this.
        holder.agreeView.setVisibility(View.GONE);
        holder.denyView.setVisibility(View.GONE);
        holder.statusView.setVisibility(View.VISIBLE);
        // Each code from 1 to 4 has its own label color. For example, status 2 uses color_FE6163
        // and keeps the buttons hidden.
        if (1 == bean.getStatus()) {
            holder.statusView.setText("");
            holder.statusView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FEB822));
        } else if (2 == bean.getStatus()) {
            holder.statusView.setText("");
            holder.statusView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FE6163));
        } else if (3 == bean.getStatus()) {
            holder.statusView.setText("");
            holder.statusView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_1AA1FF));
        } else if (4 == bean.getStatus()) {
            holder.statusView.setText("");
            holder.statusView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_A3A6AB));
        } else {
            holder.statusView.setText("");
            // Any status outside 1 to 4, including 0, offers both actions in place of the label.
            holder.agreeView.setVisibility(View.VISIBLE);
            holder.denyView.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.canClick()) {
                    return;
                }
                if (actionListener != null) {
                    // The position is the one captured at bind time.
                    actionListener.onItemClick(position);
                }
            }
        });
        holder.agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.canClick()) {
                    return;
                }
                if (actionListener != null) {
                    // The listener is told first. The click event is reported even when no
                    // listener is set.
                    actionListener.onAgreeClick(position);
                }
                EventTracker.reportClick("");
            }
        });
        holder.denyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.canClick()) {
                    return;
                }
                if (actionListener != null) {
                    actionListener.onDenyClick(position);
                }
                EventTracker.reportClick("");
            }
        });
        // Two exposure events are reported on every bind, so a row scrolled back into view reports
        // them again.
        EventTracker.reportExposure("");
        EventTracker.reportExposure("");
    }

    /**
     * Finds the row's child views once, when the row is inflated.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView applyTimeView;
        ImageView avatarView;
        TextView nickNameView;
        LiveSexAgeView sexAgeView;
        TextView agreeView;
        TextView denyView;
        TextView statusView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            applyTimeView = itemView.findViewById(R.id.tv_apply_time);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nickNameView = itemView.findViewById(R.id.tv_nick_name);
            sexAgeView = itemView.findViewById(R.id.lsav_sex_age);
            agreeView = itemView.findViewById(R.id.tv_agree);
            denyView = itemView.findViewById(R.id.tv_deny);
            statusView = itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * Implemented by the host screen. Each method receives the adapter position of the tapped row.
     */
    public interface OnApplyActionListener {
        void onItemClick(int position);

        void onAgreeClick(int position);

        void onDenyClick(int position);
    }
}
