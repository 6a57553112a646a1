/*
 * Shows a list of friend slots, binding each from a caller-owned bean as an avatar, a shortened
 * nickname, level text and slot styling. A bean with an empty accid is treated as an unfilled
 * slot. It gets no level text, no description and no notify icon, and in the first three positions
 * it gets an empty background. The editable flag, fixed at construction, switches between two
 * modes. In the editable mode, descriptions, low-value notify icons and item clicks are active. In
 * the other mode, locked slots are covered by a mask and a lock icon. Clicks reach the optional
 * listener only as a position.
 */
package com.jallazo.busniess.intimatefriend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendBean;
import com.jallazo.lib.common.utils.ClickUtils;

import java.util.List;

public class IntimateFriendAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<IntimateFriendBean> beans;
    /**
     * Fixed for the adapter's life. When it is false, item clicks are ignored and locked beans get
     * the mask overlay.
     */
    private boolean editable;
    /**
     * Stays 0 until setValueThreshold is called, so by default the notify icon appears only for
     * negative values.
     */
    private int valueThreshold;
    public OnItemActionListener itemListener;

    public IntimateFriendAdapter(Context context, List<IntimateFriendBean> beans, boolean editable) {
        this.context = context;
        this.beans = beans;
        this.editable = editable;
    }

    public void setOnItemActionListener(OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setValueThreshold(int valueThreshold) {
        this.valueThreshold = valueThreshold;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        bindHolder((MemberViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public MemberViewHolder createHolder(ViewGroup parent, int viewType) {
        //实例化view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intimate_friend, parent, false);
        MemberViewHolder holder = new MemberViewHolder(view);
        return holder;
    }

    public void bindHolder(final MemberViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final IntimateFriendBean bean = beans.get(position);
        // Styling runs first. It resets the mask and lock views, so a recycled holder never keeps
        // another slot's overlay.
        applyItemStyle(holder.itemLayout,holder.maskView,holder.lockView, holder.levelView,position);
        // Draws the avatar as a circle with a 1dp white border.
        ImageLoader.loadCircleWithBorder(context,holder.avatarView, bean.getHeadImage(), DensityUtil.dip2px(1), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
        String nickName = bean.getNickName();
        // Names over six characters are cut to six and marked, so "ABCDEFGH" becomes "ABCDEF...".
        // A null name passes through unchanged.
        if (nickName != null && nickName.length() > 6) {
            nickName = nickName.substring(0, 6) + "...";
        }
        holder.nickNameView.setText(nickName);
        // Level and relation name are joined with a space, so level 3 with relation R shows "3 R".
        // Unfilled slots get empty text so a recycled row loses its old level.
        if (!TextUtils.isEmpty(bean.getAccid())) {
            holder.levelView.setText(bean.getLevel() + " " +bean.getRelationName());
        } else {
            holder.levelView.setText("");
        }
        // The description shows only for filled slots in editable mode and is hidden otherwise,
        // which also resets recycled rows.
        if (editable && !TextUtils.isEmpty(bean.getAccid())) {
            holder.descView.setVisibility(View.VISIBLE);
        } else {
            holder.descView.setVisibility(View.GONE);
        }
        // All three conditions must hold: the value is below the threshold, the slot is filled and
        // the mode is editable. With threshold 100, value 80 shows the icon and value 100 does
        // not.
        if (bean.getValue() < valueThreshold && !TextUtils.isEmpty(bean.getAccid()) && editable) {
            holder.notifyView.setVisibility(View.VISIBLE);
        } else {
            holder.notifyView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click that ClickUtils.canClick rejects ends here before any other check.
                if (!ClickUtils.canClick()) {
                    return;
                }
                // In non-editable mode a click does nothing, so the listener only hears from
                // editable lists.
                if (!editable){
                    return;
                }
                if (itemListener != null) {
                    // Reports the position captured when this holder was bound.
                    itemListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Picks the text color, background and lock overlay from the position, giving each slot one of
     * three styles. Positions outside the list leave the views untouched.
     */
    private void applyItemStyle(RelativeLayout itemLayout,View maskView, ImageView lockView, TextView levelView, int position) {
        if (position < 0 || position >= beans.size()) {
            return;
        }
        // Hidden by default, so the overlay appears only where a branch below finds a locked bean
        // in non-editable mode.
        maskView.setVisibility(View.GONE);
        lockView.setVisibility(View.GONE);
        IntimateFriendBean bean = beans.get(position);
        // Each row of three shifts the order of the three styles by one
        switch (position) {
            // Only positions 0 to 2 check for an empty accid and use the empty backgrounds. Later
            // positions always get the filled background.
            case 0:
                levelView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_2A7CE7));
                if (TextUtils.isEmpty(bean.getAccid())) {
                    itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_empty1);
                } else {
                    itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_bg1);
                    // A lock value of 1 shows the overlay only when the adapter is not editable.
                    // The mask drawable's number matches the slot's style number.
                    if (bean.getLock() == 1 && !editable) {
                        maskView.setVisibility(View.VISIBLE);
                        lockView.setVisibility(View.VISIBLE);
                        maskView.setBackgroundResource(R.drawable.intimate_friend_mask_1);
                    }
                }
                break;
            case 1:
                levelView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FF499B));
                if (TextUtils.isEmpty(beans.get(position).getAccid())) {
                    itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_empty2);
                } else {
                    itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_bg2);
                    if (bean.getLock() == 1 && !editable) {
                        maskView.setVisibility(View.VISIBLE);
                        lockView.setVisibility(View.VISIBLE);
                        maskView.setBackgroundResource(R.drawable.intimate_friend_mask_2);
                    }
                }
                break;
            case 2:
                levelView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FF7900));
                if (TextUtils.isEmpty(beans.get(position).getAccid())) {
                    itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_empty3);
                } else {
                    itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_bg3);
                    if (bean.getLock() == 1 && !editable) {
                        maskView.setVisibility(View.VISIBLE);
                        lockView.setVisibility(View.VISIBLE);
                        maskView.setBackgroundResource(R.drawable.intimate_friend_mask_3);
                    }
                }
                break;
            // Positions 3 and 8 reuse style 2, with the same color, background and mask as
            // position 1.
            case 3:
            case 8:
                levelView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FF499B));
                itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_bg2);
                if (bean.getLock() == 1 && !editable) {
                    maskView.setVisibility(View.VISIBLE);
                    lockView.setVisibility(View.VISIBLE);
                    maskView.setBackgroundResource(R.drawable.intimate_friend_mask_2);
                }
                break;
            // Positions 4 and 6 reuse style 3, as position 2 does.
            case 4:
            case 6:
                levelView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FF7900));
                itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_bg3);
                if (bean.getLock() == 1 && !editable) {
                    maskView.setVisibility(View.VISIBLE);
                    lockView.setVisibility(View.VISIBLE);
                    maskView.setBackgroundResource(R.drawable.intimate_friend_mask_3);
                }
                break;
            // Positions 5 and 7, and every position from 9 up, fall here and take style 1, as
            // position 0 does. For example, position 10 gets the first color, background and mask.
            default:
                levelView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_2A7CE7));
                itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_bg1);
                if (bean.getLock() == 1 && !editable) {
                    maskView.setVisibility(View.VISIBLE);
                    lockView.setVisibility(View.VISIBLE);
                    maskView.setBackgroundResource(R.drawable.intimate_friend_mask_1);
                }
                break;
        }
    }

    /**
     * Finds the row's child views once per inflated item, so bindHolder does not search the layout
     * on each bind.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView avatarView;
        ImageView lockView;
        TextView nickNameView;
        TextView descView;
        TextView levelView;
        View maskView;
        ImageView notifyView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_item);
            levelView = itemView.findViewById(R.id.tv_level);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nickNameView = itemView.findViewById(R.id.tv_nick_name);
            descView = itemView.findViewById(R.id.tv_des);
            notifyView = itemView.findViewById(R.id.iv_notify);
            maskView = itemView.findViewById(R.id.v_mask);
            lockView = itemView.findViewById(R.id.iv_lock);
        }
    }

    /**
     * Implemented by the host screen to act on a tapped slot. It is called only in editable mode.
     */
    public interface OnItemActionListener {
        void onItemClick(int position);
    }
}
