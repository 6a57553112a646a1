/*
 * Renders milestone medals in a RecyclerView from a list of MilestoneInfo.MedalBean. A medal whose
 * getIsLight() is 1 shows in full colour with its name. Any other value shows the icon desaturated
 * at 60% opacity, with a fixed label in place of the name and a lighter text colour. Both branches
 * set the filter, alpha, text and colour, so recycled holders never carry over the other state.
 */
package com.jallazo.busniess.mine.view.activity.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.util.ResourceUtil;
import com.jallazo.busniess.mine.bean.MilestoneInfo;

import java.util.List;

public class MilestoneMedalAdapter extends RecyclerView.Adapter<MilestoneMedalAdapter.MedalViewHolder> {
    private Context context;
    private List<MilestoneInfo.MedalBean> medals;

    public MilestoneMedalAdapter(Context context, List<MilestoneInfo.MedalBean> medals) {
        this.context = context;
        // Kept by reference, and getItemCount reads it without a null check.
        this.medals = medals;
    }

    @NonNull
    @Override
    public MedalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MedalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.milestone_medal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MedalViewHolder holder, int position) {
        MilestoneInfo.MedalBean medal = medals.get(position);
        // The icon loads the same way in both states, and only the filter and alpha applied
        // afterwards differ.
        ImageLoader.loadImage(context,holder.icon,medal.getIcon());
        // Only the exact value 1 counts as lit, so 0, 2 or any other value falls to the greyed
        // branch.
        if (medal.getIsLight() == 1) {
            // Clearing the filter and restoring full alpha undoes a greyed look left on a recycled
            // holder.
            holder.icon.setColorFilter(null);
            holder.icon.setAlpha(1.0f);
            holder.nameView.setText(medal.getName());
            holder.nameView.setTextColor(ResourceUtil.getColor(com.m7.imkfsdk.R.color.color_222222));
        } else {
            // Not yet earned: show the icon greyed out
            ColorMatrix colorMatrix = new ColorMatrix();
            // A saturation of 0 maps every colour to grey while keeping its brightness.
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
            holder.icon.setColorFilter(cf);
            holder.icon.setAlpha(0.6f);
            holder.nameView.setText("暂未点亮");
            // The text colours come from resources in another package's R class rather than this
            // module's.
            holder.nameView.setTextColor(ResourceUtil.getColor(com.m7.imkfsdk.R.color.color_999999));
        }
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }

    static class MedalViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameView;

        MedalViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_medal_icon);
            nameView = itemView.findViewById(R.id.tv_medal_name);
        }
    }
}
