/*
 * Shows visitors to the user's page as a RecyclerView list, one row per IntimateFriendVisitBean in
 * the list given to the constructor. onCreateViewHolder inflates a row and caches its child views
 * in a MemberViewHolder. onBindViewHolder passes that holder to bindItem, which fills the text,
 * avatar and sex/age view and wires up the row click. Row clicks go to the optional
 * OnItemClickListener as the bound position. The list is stored by reference, so later changes to
 * it reach getItemCount and bindItem once the adapter is notified.
 */
package com.jallazo.busniess.intimatefriend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendVisitBean;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.util.TimeUtils;

import java.util.List;

public class IntimateFriendVisitAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Backing data; getItemCount and bindItem read it directly, so it must not be null.
     */
    private List<IntimateFriendVisitBean> visits;

    public IntimateFriendVisitAdapter(Context context, List<IntimateFriendVisitBean> visits) {
        this.context = context;
        this.visits = visits;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    /**
     * Set through setOnItemClickListener and may stay null, in which case row clicks do nothing.
     */
    public OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") final int position) {
        // The cast holds because onCreateViewHolder only ever returns a MemberViewHolder.
        bindItem((MemberViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return visits.size();
    }

    public MemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_intimate_friend_visit, parent, false);
        MemberViewHolder holder = new MemberViewHolder(view);
        return holder;
    }

    public void bindItem(MemberViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        IntimateFriendVisitBean visit = visits.get(position);

        String visitStr = "Ta来看过我" + visit.getvNum() + "次";
        final SpannableString spannableString = new SpannableString(visitStr);
        if (visit.getvNum() > 0) {
            // highlight the visit count
            String vNumStr = visit.getvNum() + "";
            // The span runs from length minus (digits + 1) to the end, so it covers the count and
            // the trailing 次. For vNum 12 the text "Ta来看过我12次" has its last three characters
            // coloured. A count of zero or less stays uncoloured.
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(
                            com.m7.imkfsdk.R.color.color_FF5B96)),
                    spannableString.length() - (vNumStr.length() + 1), spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        holder.visitDesc.setText(spannableString);
        holder.visitTime.setText("来访时间：" + TimeUtils.formatTime(visit.getUpdateTime()));


        ImageLoader.loadAvatar(context, holder.avatar, visit.getHeadImage());
        String nickName = visit.getNickName();
        // Names over 10 characters are cut to their first 10 plus "...", so a 12-character name
        // shows as 13 characters. A null name goes to setText unchanged.
        if (nickName != null && nickName.length() > 10) {
            nickName = nickName.substring(0, 10) + "...";
        }
        holder.nickName.setText(nickName);
        // The flag is true only when sex is exactly the string "1"; null or any other value gives
        // false.
        holder.sexAgeView.setAgeAndSex(visit.getAge() + "",
                TextUtils.equals("1", visit.getSex()));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when ClickUtils.isClickAllowed reports false, so those clicks
                // never reach the listener.
                if (!ClickUtils.isClickAllowed()) {
                    return;
                }
                if (listener != null) {
                    // Passes the position captured when this row was bound.
                    listener.onItemClick(position);
                }
            }
        });


        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView visitTime, visitDesc;
        ImageView avatar;
        TextView nickName;
        LiveSexAgeView sexAgeView;

        /**
         * Looks up the row's child views once, so bindItem can set them without searching the
         * layout again.
         */
        public MemberViewHolder(View itemView) {
            super(itemView);
            visitTime = itemView.findViewById(R.id.tv_visit_time);
            visitDesc = itemView.findViewById(R.id.tv_visit_des);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickName = itemView.findViewById(R.id.tv_nick_name);
            sexAgeView = itemView.findViewById(R.id.lsav_sex_age);
        }
    }
}
