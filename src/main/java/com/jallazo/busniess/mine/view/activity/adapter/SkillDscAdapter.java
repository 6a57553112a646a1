/*
 * Shows skill messages in a RecyclerView, colouring the operator's name inside each message and
 * optionally running a countdown from the skill's ttl. When the countdown reaches zero, the
 * listener hides the whole row. Because holders are recycled, each bind either stops and detaches
 * an old countdown or installs a new listener and base time. The bind then makes the row visible
 * again. The countdown works in elapsed-realtime milliseconds, so it is not affected by changes to
 * the wall clock.
 */
package com.jallazo.busniess.mine.view.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.ResourceUtil;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.mine.bean.SkillBean;
import com.jallazo.common.view.widget.CustomChronometer;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;

public class SkillDscAdapter extends RecyclerView.Adapter<SkillDscAdapter.SkillDscViewHolder> {
    private Context context;
    private List<SkillBean> skills;

    public SkillDscAdapter(Context context, List<SkillBean> skills) {
        this.context = context;
        this.skills = skills;
    }

    @NonNull
    @Override
    public SkillDscViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SkillDscViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skill_dsc, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final SkillDscViewHolder holder, int position) {
        SkillBean skill = skills.get(position);
        // The circular default head image shows while the icon loads or if it fails to load.
        ImageLoader.loadWithPlaceholder(context,holder.icon,skill.getIcon(),R.drawable.default_circle_head);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(skill.getMessage());
        // A null operator yields -1 and skips highlighting, and indexOf finds only the first
        // occurrence. For example, a message "xy op" with operator "op" gives index 3, and the
        // span covers 3 to 5.
        int startIndex = skill.getOperator() == null ? -1 : skill.getMessage().indexOf(skill.getOperator());
        // Highlight the operator's name within the message
        if (startIndex >= 0 && !StringUtils.isEmpty(skill.getOperator())) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFAA3A")), startIndex, startIndex + skill.getOperator().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.descView.setText(spannableStringBuilder);
        holder.descView.requestFocus();

        // A ttl of 0 means no countdown, so this row shows no timer.
        if (skill.getTtl() == 0) {
            // Stopping the timer and clearing its listener keeps a countdown from an earlier
            // binding of this holder from hiding the current row.
            holder.countdownView.stopTimer();
            holder.countdownView.setTimerListener(null);
            holder.countdownView.setVisibility(View.GONE);
        } else {
            holder.countdownView.setVisibility(View.VISIBLE);
            holder.countdownView.setTextColor(ResourceUtil.parseColor("#FFAA3A"));
            holder.countdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.countdownView.setDouble(true);
            holder.countdownView.setCountDown(true);
            holder.countdownView.setLeftTitle(true);
            // A new listener is set on every bind, so a reused holder reacts to its current skill
            // only.
            holder.countdownView.setTimerListener(new CustomChronometer.OnTimerListener() {
                @Override
                public void onTick(long totalS) {
                    // Hide the whole item once the countdown has run out
                    if (totalS <= 0) {
                        // The listener is detached first so that later ticks do not repeat the
                        // hiding.
                        holder.countdownView.setTimerListener(null);
                        holder.countdownView.setVisibility(View.GONE);
                        holder.itemView.setVisibility(View.GONE);
                    }
                }
            });
            // The base is a future elapsed-realtime time. For example, a ttl of 90 gives now +
            // 90000 ms, and the 1000L keeps the multiplication in long arithmetic.
            holder.countdownView.setBase(skill.getTtl() * 1000L + SystemClock.elapsedRealtime());
            holder.countdownView.startTimer();
        }
        // This runs last so that a holder hidden by an earlier expired countdown becomes visible
        // again for its new item.
        holder.itemView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the constructor was given a null list.
        return skills != null ? skills.size() : 0;
    }

    /**
     * Caches the views, including the countdown widget whose timer and listener are reset on each
     * bind.
     */
    static class SkillDscViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout root;
        private ImageView icon;
        private TextView descView;
        private CustomChronometer countdownView;

        SkillDscViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.ll_from_skill);
            icon = itemView.findViewById(R.id.iv_from_skill_icon);
            descView = itemView.findViewById(R.id.tv_from_skill_desc);
            countdownView = itemView.findViewById(R.id.tv_from_skill_countdown);
        }
    }
}
