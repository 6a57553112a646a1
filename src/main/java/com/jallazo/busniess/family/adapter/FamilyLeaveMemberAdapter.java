/*
 * Binds family members' leave applications into RecyclerView rows showing the apply date, avatar,
 * shortened nickname, age and sex, and an optional CP tag. The hosting screen passes the member
 * list to the constructor and registers an OnMemberActionListener through setListener. Row, agree
 * and deny taps are forwarded to that listener by adapter position, while an avatar tap opens the
 * member's profile directly. The adapter only reads the list and never changes it, so acting on an
 * agree or deny and refreshing the rows is left to the listener's owner.
 */
package com.jallazo.busniess.family.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.chatroom.widget.CpTagView;
import com.jallazo.busniess.cp.utils.CpUtils;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.ClickUtils;

import java.util.List;

public class FamilyLeaveMemberAdapter extends RecyclerView.Adapter<FamilyLeaveMemberAdapter.MemberViewHolder> {
    private Context context;
    private List<FamilyMemberInfo> members;

    /**
     * Each callback receives the row's index into the member list as it was when the row was
     * bound, and the listener looks the member up itself.
     */
    public interface OnMemberActionListener {
        void onItemClick(int position);

        void onAgree(int position);

        void onDeny(int position);
    }


    /**
     * Public and nullable; every click handler checks it for null, so rows still work without a
     * listener and simply ignore row, agree and deny taps.
     */
    public FamilyLeaveMemberAdapter.OnMemberActionListener listener;

    public FamilyLeaveMemberAdapter(Context context, List<FamilyMemberInfo> members) {
        this.context = context;
        this.members = members;
    }

    public void setListener(FamilyLeaveMemberAdapter.OnMemberActionListener listener) {
        this.listener = listener;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_leave_member, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        FamilyMemberInfo memberInfo = members.get(position);
        holder.applyTimeView.setText(memberInfo.getDate());
        ImageLoader.loadAvatar(context, holder.avatarView, memberInfo.getHeadImage());
        String nickName = memberInfo.getNickName();
        // Names longer than eight characters are cut: an eleven-character nickname keeps only its
        // first eight characters, while null or shorter names pass through unchanged.
        if (nickName != null && nickName.length() > 8) {
            nickName = nickName.substring(0, 8) + "";
        }
        holder.nickNameView.setText(nickName);
        holder.sexAgeView.setAgeAndSex("" + memberInfo.getAge(), TextUtils.equals("", memberInfo.getSex()));

        int cpLevel = memberInfo.getCpLevel();
        // Both branches set visibility because rows are recycled; without the GONE branch, a row
        // reused from a member with a CP level would keep showing the old tag.
        if (cpLevel > 0) {
            String headImageUrl = memberInfo.getCpOtherHeadImg();
            String cpLeveName = CpUtils.getCpLevelName(cpLevel);
            holder.cpTagView.setVisibility(View.VISIBLE);
            holder.cpTagView.setBackgroundResource(CpUtils.getCpLevelBackground(cpLevel));
            holder.cpTagView.setCpInfo(headImageUrl, cpLeveName);
        } else {
            holder.cpTagView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps refused by ClickUtils.isClickAllowed are dropped before they reach the
                // listener; the agree and deny handlers below apply the same check.
                if (!ClickUtils.isClickAllowed())
                    return;
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps bypass both the listener and the click check, opening
                // UserDetailActivity from the application context with the member's accid in the
                // bundle.
                Bundle bundle = new Bundle();
                bundle.putString("", memberInfo.getAccid());
                ActivityNavigator.startActivity(AppContext.getContext(), UserDetailActivity.class, bundle);
            }
        });

        holder.agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isClickAllowed())
                    return;
                if (listener != null) {
                    listener.onAgree(position);
                }
                EventTracker.trackClick("");
            }
        });

        holder.denyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isClickAllowed())
                    return;
                if (listener != null) {
                    listener.onDeny(position);
                }
                EventTracker.trackClick("");
            }
        });
        EventTracker.trackShow("");
        EventTracker.trackShow("");
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list given to the constructor must be non-null.
        return members.size();
    }

    /**
     * Holds each row's views, looked up once per inflated layout so that binding never repeats
     * findViewById.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView applyTimeView;
        ImageView avatarView;
        TextView nickNameView;
        LiveSexAgeView sexAgeView;
        CpTagView cpTagView;
        ImageView agreeView;
        ImageView denyView;

        public MemberViewHolder(View view) {
            super(view);
            applyTimeView = (TextView) view.findViewById(R.id.tv_apply_time);
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            nickNameView = (TextView) view.findViewById(R.id.tv_nick_name);
            sexAgeView = (LiveSexAgeView) view.findViewById(R.id.lsav_sex_age);
            cpTagView = (CpTagView) view.findViewById(R.id.cp_tag);
            agreeView = (ImageView) view.findViewById(R.id.iv_agree);
            denyView = (ImageView) view.findViewById(R.id.iv_deny);
        }
    }

}
