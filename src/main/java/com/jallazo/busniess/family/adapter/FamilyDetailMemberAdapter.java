/*
 * Shows family members in a RecyclerView, with one special row type for an invite entry.
 * bindMember chooses the layout content from the member's position type. Type 1 shows a fixed icon
 * and label. Any other type shows the avatar with its head frame, the nickname, and a role badge.
 * Taps on the head frame go to MemberActionListener, either as onInviteClick or onMemberClick,
 * together with the position captured when the row was bound.
 */
package com.jallazo.busniess.family.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.List;

public class FamilyDetailMemberAdapter extends RecyclerView.Adapter<FamilyDetailMemberAdapter.MemberViewHolder> {
    private Context context;
    private List<FamilyMemberInfo> members;
    /**
     * Public field that setListener also writes; while it is null, taps are ignored.
     */
    public MemberActionListener listener;

    /**
     * Each role background is built once per adapter and shared by every row with that role, with
     * a 12dp corner radius.
     */
    private GradientDrawable leaderBackground = DrawableUtils.createGradientDrawable(Color.parseColor("#FFFFEFAE"),
            DensityUtils.dipToPx(12));
    private GradientDrawable subLeaderBackground = DrawableUtils.createGradientDrawable(Color.parseColor("#FFD9F4FF"),
            DensityUtils.dipToPx(12));


    public void setListener(MemberActionListener listener) {
        this.listener = listener;
    }

    public FamilyDetailMemberAdapter(Context context, List<FamilyMemberInfo> members) {
        this.context = context;
        this.members = members;
    }

    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateMemberViewHolder(parent, viewType);
    }

    public void onBindViewHolder(MemberViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        bindMember(holder, position);
    }

    public MemberViewHolder inflateMemberViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root means the row's root layout params from XML are not
        // resolved against the RecyclerView.
        MemberViewHolder holder = new MemberViewHolder(View.inflate(context,
                R.layout.item_family_detail_member_layout, null));
        return holder;
    }

    /**
     * The position passed in is captured by the click listeners, so a callback reports the
     * position the row had when it was last bound.
     */
    public void bindMember(MemberViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        FamilyMemberInfo member = members.get(position);
        // Position type 1 is the "invite friends" entry
        if (member.getPosition_type() == 1) {
            holder.headFrame.setIvHeadImg(R.drawable.family_add_icon);
            holder.nickView.setText("邀请好友");
            // INVISIBLE rather than GONE keeps the badge's space, so invite rows and member rows
            // stay aligned.
            holder.roleView.setVisibility(View.INVISIBLE);

            holder.headFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onInviteClick(position);
                    }
                }
            });
        } else {
            // Member rows load the avatar together with its head frame and draw a 0.5dp light
            // border around it.
            holder.headFrame.setDataWithBorder(member.getHeadImg(), member.getPropHeadFrame(), 75,
                    DensityUtils.dipToPxFloat(0.5f), Color.parseColor("#F1F1F1"));
            holder.nickView.setText(member.getNickName());
            int role = member.getRole();
            // Visibility is reset first because a recycled holder may come from an invite row or a
            // member without a role. Roles 1 and 2 get their label and shared background. Any
            // other value clears the text and hides the badge.
            holder.roleView.setVisibility(View.VISIBLE);
            if (role == 1) {
                holder.roleView.setText("族长");
                holder.roleView.setBackground(leaderBackground);
            } else if (role == 2) {
                holder.roleView.setText("小组长");
                holder.roleView.setBackground(subLeaderBackground);
            } else {
                holder.roleView.setText("");
                holder.roleView.setVisibility(View.INVISIBLE);
            }

            // Both branches set a listener on the same headFrame, which replaces whatever listener
            // a recycled holder carried.
            holder.headFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMemberClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        HeadFrameView headFrame;
        TextView nickView;
        TextView roleView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            headFrame = itemView.findViewById(R.id.iv_avatar);
            nickView = itemView.findViewById(R.id.tv_nick);
            roleView = itemView.findViewById(R.id.tv_role);
        }
    }

    /**
     * Both callbacks fire only for taps on the head frame and receive the bind-time adapter
     * position.
     */
    public interface MemberActionListener {
        void onMemberClick(int position);
        void onInviteClick(int position);
    }
}
