/*
 * Lists friend invitations with an avatar, a shortened nickname, an age and sex badge, and an
 * agree button. Row and agree taps pass the ClickUtils.canClick check and reach an optional
 * listener as the position captured at bind time. The agree button's background is one rounded
 * drawable kept in a field and rebuilt whenever a holder is created.
 */
package com.jallazo.busniess.intimatefriend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendInviteBean;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.List;

public class IntimateFriendInviteAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<IntimateFriendInviteBean> invites;
    /**
     * All rows share this drawable. createHolder replaces it, and bindHolder sets the current
     * instance on each agree button.
     */
    private GradientDrawable agreeBackground;
    public OnInviteActionListener actionListener;

    public IntimateFriendInviteAdapter(Context context, List<IntimateFriendInviteBean> invites) {
        this.context = context;
        this.invites = invites;
    }

    public void setOnInviteActionListener(OnInviteActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        bindHolder((IntimateFriendInviteAdapter.MemberViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return invites.size();
    }

    public IntimateFriendInviteAdapter.MemberViewHolder createHolder(ViewGroup parent, int viewType) {
        //实例化view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intimate_friend_invite, parent, false);
        // A 20dp rounded fill in color_FFDA4C, which gives the same look as the agree button in
        // the apply list.
        agreeBackground = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFDA4C), DensityUtil.dip2px(20));
        return new IntimateFriendInviteAdapter.MemberViewHolder(view);
    }

    public void bindHolder(final IntimateFriendInviteAdapter.MemberViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final IntimateFriendInviteBean bean = invites.get(position);
        holder.agreeView.setBackground(agreeBackground);
        ImageLoader.loadCircle(context, holder.avatarView, bean.getHeadImage());
        String nickName = bean.getNickName();
        // Names over ten characters keep their first ten plus an ellipsis, so a 12-character name
        // becomes 10 characters followed by "...". Null is left as is.
        if (nickName != null && nickName.length() > 10) {
            nickName = nickName.substring(0, 10) + "...";
        }
        holder.nickNameView.setText(nickName);
        // The age is turned into text. The sex flag is true only when sex equals "1", and
        // TextUtils.equals returns false for a null sex instead of throwing.
        holder.sexAgeView.setAgeAndSex("" + bean.getAge(), TextUtils.equals("1", bean.getSex()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that ClickUtils.canClick rejects ends here without calling the listener.
                if (!ClickUtils.canClick()) {
                    return;
                }
                if (actionListener != null) {
                    actionListener.onItemClick(position);
                }
            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holder.agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.canClick()) {
                    return;
                }
                if (actionListener != null) {
                    // The listener receives the bound position rather than the bean, so it
                    // resolves the item from its own list.
                    actionListener.onAgreeClick(position);
                }
            }
        });
    }

    /**
     * Finds the four child views once per inflated row.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nickNameView;
        LiveSexAgeView sexAgeView;
        TextView agreeView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nickNameView = itemView.findViewById(R.id.tv_nick_name);
            sexAgeView = itemView.findViewById(R.id.lsav_sex_age);
            agreeView = itemView.findViewById(R.id.tv_agree);
        }
    }

    /**
     * Implemented by the host screen. Both methods take the adapter position of the tapped row.
     */
    public interface OnInviteActionListener {
        void onItemClick(int position);

        void onAgreeClick(int position);
    }
}
