/*
 * Lists a user's skills in a RecyclerView, where each row shows an icon, a name and an "Lv." level
 * label. Each row's background is one of three rounded drawables chosen by position. A tap on any
 * row opens the same H5 page from AppConfig and records one tracking event, whichever skill was
 * tapped. The three drawables are built once when the adapter is created and reused by every row.
 */
package com.jallazo.busniess.mine.view.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppConfig;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.mine.bean.SkillBean;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.List;

public class SkillAdapter extends RecyclerView.Adapter<SkillAdapter.SkillViewHolder> {
    private Context context;
    private List<SkillBean> skills;

    /**
     * Each background is a solid fill with a 15dp corner radius, converted to pixels once at
     * construction.
     */
    private GradientDrawable cyanBackground = DrawableUtils.createRoundDrawable(Color.parseColor("#E2FCFF"), DensityUtil.dp2px(15));
    private GradientDrawable yellowBackground = DrawableUtils.createRoundDrawable(Color.parseColor("#FFF5E1"), DensityUtil.dp2px(15));
    private GradientDrawable purpleBackground = DrawableUtils.createRoundDrawable(Color.parseColor("#F8E4FF"), DensityUtil.dp2px(15));

    public SkillAdapter(Context context, List<SkillBean> skills) {
        this.context = context;
        this.skills = skills;
    }

    @NonNull
    @Override
    public SkillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SkillViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skill, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SkillViewHolder holder, int position) {
        SkillBean skill = skills.get(position);
        // Each bind loads the icon and sets both labels afresh, so recycled rows show only their
        // own skill.
        ImageLoader.loadImage(context,holder.icon,skill.getIcon());
        holder.nameView.setText(skill.getSkillName());
        // A level of 5 displays as "Lv.5".
        holder.levelView.setText("Lv." + skill.getLevel());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skill at this position is not used, so every row opens the same URL.
                H5Launcher.openPage(context, AppConfig.SKILL_H5_URL);
                EventTracker.trackEvent("100000600");
            }
        });

        // Backgrounds cycle through three colours
        switch (position % 3) {
            // Position 0 gives cyan, 1 gives yellow and 2 gives purple, then 3 wraps back to cyan,
            // so 4 is yellow and 5 is purple.
            case 0:
                holder.root.setBackground(cyanBackground);
                break;
            case 1:
                holder.root.setBackground(yellowBackground);
                break;
            default:
                holder.root.setBackground(purpleBackground);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list so the RecyclerView shows nothing instead of failing.
        return skills != null ? skills.size() : 0;
    }

    static class SkillViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        ImageView icon;
        TextView nameView, levelView;

        SkillViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root layout id comes from another package's R class, unlike the other views.
            root = itemView.findViewById(com.m7.imkfsdk.R.id.ll_root);
            icon = itemView.findViewById(R.id.iv_skill_icon);
            nameView = itemView.findViewById(R.id.tv_skill_name);
            levelView = itemView.findViewById(R.id.tv_skill_level);
        }
    }
}
