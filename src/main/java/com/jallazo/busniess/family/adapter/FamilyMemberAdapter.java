/*
 * Renders family members in a RecyclerView, each row showing an avatar with head frame, a
 * nickname, and an age and sex badge. The sex string on each member is compared with a stored code
 * to decide the male flag. Taps on a row pass through ClickUtils throttling before
 * MemberClickListener receives the position.
 */
package com.jallazo.busniess.family.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.ClickUtils;

import java.util.List;

public class FamilyMemberAdapter extends RecyclerView.Adapter<FamilyMemberAdapter.MemberViewHolder> {
    private Context context;
    /**
     * Sex codes fixed in the constructor; only maleValue takes part in binding.
     */
    private String maleValue, femaleValue;
    private List<FamilyMemberInfo> members;
    /**
     * Public field that setListener also writes; while it is null, accepted taps do nothing.
     */
    public MemberClickListener listener;

    public void setListener(MemberClickListener listener) {
        this.listener = listener;
    }

    public FamilyMemberAdapter(Context context, List<FamilyMemberInfo> members) {
        this.context = context;
        this.members = members;

        maleValue = "1";
        femaleValue = "0";
    }

    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateMemberViewHolder(parent, viewType);
    }

    public void onBindViewHolder(MemberViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        bindMember(holder, position);
    }

    public MemberViewHolder inflateMemberViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the XML layout params for the
        // row.
        MemberViewHolder holder = new MemberViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_family_member, parent, false));
        return holder;
    }

    public void bindMember(MemberViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        FamilyMemberInfo member = members.get(position);
        // Loads the avatar and head frame, passing 55 as the size argument.
        holder.headFrame.setData(member.getHeadImg(), member.getPropHeadFrame(), 55);
        holder.nickView.setText(member.getNickName());
        // Age becomes text by string concatenation. The male flag is true only when getSex()
        // equals "1", so "0", any other code, or null all count as not male.
        holder.sexAgeView.setAgeAndSex(member.getAge() + "", TextUtils.equals(maleValue, member.getSex()));


        // The listener is on the whole row and is replaced on every bind, so it always refers to
        // the latest bound position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore rapid repeated clicks
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                // The listener is reached only after the throttle check passes, and it receives
                // the bind-time position.
                if (listener != null) {
                    listener.onMemberClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Caches the row's child views found by id in item_family_member.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        HeadFrameView headFrame;
        TextView nickView;
        TextView weiWangView;
        LiveSexAgeView sexAgeView;
        ImageView levelView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            headFrame = itemView.findViewById(R.id.iv_avatar);
            nickView = itemView.findViewById(R.id.tv_nick_name);
            weiWangView = itemView.findViewById(R.id.tv_wei_wang);
            sexAgeView = itemView.findViewById(R.id.lsav_sex_age);
            levelView = itemView.findViewById(R.id.iv_level);

        }
    }

    public interface MemberClickListener {
        void onMemberClick(int position);
    }
}
