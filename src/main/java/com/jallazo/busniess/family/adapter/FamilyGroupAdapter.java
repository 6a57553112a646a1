/*
 * Lists family groups in a RecyclerView, each row showing a group cover and a group name. The
 * cover is drawn with rounded corners and falls back to a default image. Tapping the cover reports
 * the row position to GroupActionListener.
 */
package com.jallazo.busniess.family.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;

import java.util.List;

public class FamilyGroupAdapter extends RecyclerView.Adapter<FamilyGroupAdapter.MemberViewHolder> {
    private Context context;
    private List<FamilyGroupInfo> groups;
    /**
     * Public field that setListener also writes; while it is null, taps on the cover do nothing.
     */
    public GroupActionListener listener;

    public void setListener(GroupActionListener listener) {
        this.listener = listener;
    }

    public FamilyGroupAdapter(Context context, List<FamilyGroupInfo> groups) {
        this.context = context;
        this.groups = groups;
    }

    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateGroupViewHolder(parent, viewType);
    }

    public void onBindViewHolder(MemberViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        bindGroup(holder, position);
    }

    public MemberViewHolder inflateGroupViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed to View.inflate, the row's root layout params from XML are not
        // applied against the RecyclerView.
        MemberViewHolder holder = new MemberViewHolder(View.inflate(context,
                R.layout.item_family_group_layout, null));
        return holder;
    }

    public void bindGroup(MemberViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        FamilyGroupInfo groupInfo = groups.get(position);
        // The cover is drawn with 12dp rounded corners, with default_head as the fallback image.
        ImageLoader.loadRounded(context, holder.avatarView, groupInfo.getGroupCover(), DensityUtils.dipToPx(12), R.drawable.default_head, false);
        holder.nameView.setText(groupInfo.getGroupName());


        // Only the cover image is clickable, not the whole row, and the reported position is the
        // one captured at bind time.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Caches the cover ImageView and name TextView found by id in the row layout.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_nick);
        }
    }

    public interface GroupActionListener {
        void onGroupClick(int position);
    }
}
