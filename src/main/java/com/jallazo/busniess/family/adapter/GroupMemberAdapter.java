/*
 * Shows selectable group members in a RecyclerView. Each row shows a check icon, an avatar, a
 * name, and an age and sex badge. The checked state is stored on each GroupMemberInfo and not in
 * the adapter, so it survives view recycling. Tapping a row flips that flag, rebinds the row, and
 * then notifies the check and select listeners in that order.
 */
package com.jallazo.busniess.family.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.family.bean.GroupMemberInfo;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;

import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.GiftMemberViewHolder> {
    /**
     * Replaceable through setMembers; every bind and item count reads whatever list is currently
     * set.
     */
    private List<GroupMemberInfo> members;
    public CheckChangeListener checkListener;
    private MemberSelectListener selectListener;

    public GroupMemberAdapter(List<GroupMemberInfo> members) {
        this.members = members;
    }

    /**
     * Only swaps the reference; the RecyclerView shows the new list after the caller triggers a
     * notify method.
     */
    public void setMembers(List<GroupMemberInfo> members) {
        this.members = members;
    }

    @NonNull
    @Override
    public GroupMemberAdapter.GiftMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateMemberViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupMemberAdapter.GiftMemberViewHolder holder, int position) {
        bindMember(holder, position);
    }

    public GiftMemberViewHolder inflateMemberViewHolder(ViewGroup parent, int viewType) {
        GiftMemberViewHolder holder = new GiftMemberViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_member, parent, false));
        return holder;
    }

    public void bindMember(@NonNull GroupMemberAdapter.GiftMemberViewHolder holder, int position) {
        final GroupMemberInfo member = members.get(position);

        // The icon follows the member's own checked flag, so a recycled row always shows the state
        // stored on its data.
        holder.checkView.setImageResource(member.isChecked() ? R.drawable.ic_select_gift_check : R.drawable.ic_select_gift_normal);
        holder.nameView.setText(member.getNickName());
        // The avatar view's context is used because this adapter keeps no Context of its own.
        ImageLoader.loadCircle(holder.avatarView.getContext(), holder.avatarView, member.getHeadImg(), R.drawable.default_circle_head);
        holder.sexAgeView.setSexAge(member.getAge(), member.getSex());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag on the data object is flipped first, then the row at its current
                // adapter position is rebound so the icon updates.
                member.setChecked(!member.isChecked());
                notifyItemChanged(holder.getAdapterPosition());
                // Both listeners run after the toggle, so they see the new state; tapping an
                // unchecked member calls onCheckChanged(true) and then onMemberSelected with that
                // member.
                if (checkListener != null) {
                    checkListener.onCheckChanged(member.isChecked());
                }
                if (selectListener != null) {
                    selectListener.onMemberSelected(member);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Holds the row's check icon, avatar, name, and age and sex views, each found once by id.
     */
    public static class GiftMemberViewHolder extends RecyclerView.ViewHolder {
        private final ImageView checkView;
        private final ImageView avatarView;
        private final TextView nameView;
        private final LiveSexAgeView sexAgeView;

        public GiftMemberViewHolder(@NonNull View itemView) {
            super(itemView);
            checkView = itemView.findViewById(R.id.iv_check);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            sexAgeView = itemView.findViewById(R.id.sex_age);
        }
    }

    public void setCheckListener(CheckChangeListener listener) {
        this.checkListener = listener;
    }

    public interface CheckChangeListener {
        void onCheckChanged(boolean isChecked);
    }

    public void setOnMemberSelectListener(MemberSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Receives the toggled member, its new state already set.
     */
    public interface MemberSelectListener {
        void onMemberSelected(GroupMemberInfo member);
    }
}
