/*
 * Lists weddings as rows whose height scales with screen width. Each row shows both partners'
 * avatars and shortened nicknames, a themed background chosen by the invite card id, an enter
 * button styled by status, and the formatted wedding time. The enter button opens
 * ChatRoomAudioActivity only when the wedding status is 3, using the wedding's room id and a fixed
 * enter source. Every bind sends an exposure tracking event, so a row that is scrolled back and
 * rebound reports again.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.content.Context;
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
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.chatroom.bean.WeddingItemBean;
import com.jallazo.lib.common.utils.DateUtil;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.List;

/**
 * 结婚列表适配器
 */
public class WeddingListAdapter extends RecyclerView.Adapter {
    // 屏幕信息
    private int screenWidth = ScreenUtils.getScreenWidth(AppContext.getContext());

    // 主要参数
    private Context context;
    private List<WeddingItemBean> weddingItems;
    private int inviteStyle;

    /**
     * The context is used for avatar loading and for starting the room activity from the enter
     * button.
     */
    public WeddingListAdapter(Context context, int inviteStyle, List<WeddingItemBean> weddingItems) {
        this.context = context;
        this.inviteStyle = inviteStyle;
        this.weddingItems = weddingItems;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates WeddingViewHolder.
        bindWeddingItem((WeddingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createWeddingViewHolder(viewGroup, viewType);
    }

    public WeddingViewHolder createWeddingViewHolder(ViewGroup viewGroup, int viewType) {
        // 创建结婚列表项的视图
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wedding_list, viewGroup, false);
        return new WeddingViewHolder(view);
    }

    public void bindWeddingItem(WeddingViewHolder holder, int position) {
        // 根据屏幕宽度计算item高度（保持宽高比）
        int itemHeight = (int) (screenWidth * 0.31466666f);
        // The height is written straight into the params that inflation against the parent
        // supplied, and before layout runs. For a 1080-pixel-wide screen, 1080 × 0.31466666 is
        // about 339.84, which the int cast truncates to 339.
        holder.itemView.getLayoutParams().height = itemHeight;

        // 获取当前结婚项数据并绑定UI
        WeddingItemBean item = weddingItems.get(position);

        // 根据邀请函类型设置不同的视觉样式
        int inviteCardId = item.getWeddingInfo() != null ? item.getWeddingInfo().getInviteCardId() : 0;
        // A missing WeddingInfo yields id 0, and it falls to the default theme along with any id
        // other than 2 or 3. Each branch sets the background, ring icon and all three text colors,
        // so recycled rows never mix themes.
        if (inviteCardId == 2) {
            // 样式2：蓝色主题
            holder.itemView.setBackgroundResource(R.drawable.wedding_item_bg2);
            holder.ringIcon.setImageResource(R.drawable.wedding_love2);
            holder.leftNick.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_84AACF));
            holder.rightNick.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_84AACF));
            holder.timestampText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_91B5D8));
        } else if (inviteCardId == 3) {
            // 样式3：金色主题
            holder.itemView.setBackgroundResource(R.drawable.wedding_item_bg3);
            holder.ringIcon.setImageResource(R.drawable.wedding_love3);
            holder.leftNick.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_D8AE85));
            holder.rightNick.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_D8AE85));
            holder.timestampText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_99A1D0));
        } else {
            // 样式1：粉色主题（默认）
            holder.itemView.setBackgroundResource(R.drawable.wedding_item_bg1);
            holder.ringIcon.setImageResource(R.drawable.wedding_love1);
            holder.leftNick.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_D37A9C));
            holder.rightNick.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_D37A9C));
            holder.timestampText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_F088AA));
        }

        // 发起方信息（左侧）
        if (item.getFromBaseInfo() != null) {
            // Runs only when initiator info exists; otherwise the left nickname and avatar are not
            // updated in this bind.
            String leftNick = item.getFromBaseInfo().getNickName();
            // Nicknames longer than four characters are cut after the fourth. A six-character name
            // keeps its first four, and null names are passed through unchanged.
            if (leftNick != null && leftNick.length() > 4) {
                leftNick = leftNick.substring(0, 4) + "";
            }
            holder.leftNick.setText(leftNick);
            ImageLoader.loadAvatar(context, holder.leftAvatar, item.getFromBaseInfo().getHeadImage());
        }

        // 对方信息（右侧）
        if (item.getToBaseInfo() != null) {
            // Same rule as the left side, applied to the receiving partner.
            String rightNick = item.getToBaseInfo().getNickName();
            if (rightNick != null && rightNick.length() > 4) {
                rightNick = rightNick.substring(0, 4) + "";
            }
            holder.rightNick.setText(rightNick);
            ImageLoader.loadAvatar(context, holder.rightAvatar, item.getToBaseInfo().getHeadImage());
        }

        // 根据状态设置入场按钮
        if (item.getWeddingInfo() != null) {
            // Statuses 1 and 2 share the pre-room background and 4 gets the ended background.
            // Every other value, including 3, gets the enter-room background. The timestamp is
            // only set when WeddingInfo exists.
            if (item.getWeddingInfo().getStatus() == 1) {
                // 未开始
                holder.enterButton.setText("");
                holder.enterButton.setBackgroundResource(R.drawable.wedding_pre_room_bg);
            } else if (item.getWeddingInfo().getStatus() == 2) {
                // 未开始
                holder.enterButton.setText("");
                holder.enterButton.setBackgroundResource(R.drawable.wedding_pre_room_bg);
            } else if (item.getWeddingInfo().getStatus() == 4) {
                // 已结束
                holder.enterButton.setText("");
                holder.enterButton.setBackgroundResource(R.drawable.wedding_end_room_bg);
            } else {
                // 可进入状态
                holder.enterButton.setText("");
                holder.enterButton.setBackgroundResource(R.drawable.wedding_into_room_bg);

            }
            // 设置时间戳
            holder.timestampText.setText(DateUtil.formatDate(item.getWeddingInfo().getWeddingTime()));
        }

        // 入场按钮点击事件
        holder.enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 is the only value that enters a room; taps in every other state do
                // nothing.
                if (item.getWeddingInfo() != null && item.getWeddingInfo().getStatus() == 3) {
                    AudioRoomEnterInfo enterInfo = new AudioRoomEnterInfo();
                    enterInfo.setId(item.getWeddingInfo().getRoomId());
                    // The room id and enter source are stored on AudioRoomEnterInfo and read
                    // straight back as the arguments to enterRoom.
                    enterInfo.setEnterSource(33);
                    ChatRoomAudioActivity.enterRoom(context, enterInfo.getId(), enterInfo.getEnterSource());
                    // The click is tracked only after enterRoom has been called.
                    EventTracker.trackClick("");
                }
            }
        });

        // 上报Item曝光事件
        EventTracker.trackExposure("");
    }

    @Override
    public int getItemCount() {
        // Assumes weddingItems is non-null; there is no guard as in RoomCpBgAdapter.
        return weddingItems.size();
    }

    /**
     * 结婚列表项ViewHolder
     */
    public class WeddingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Declared as an inner class, so each holder keeps a reference to its adapter.
         */
        ImageView leftAvatar;
        ImageView rightAvatar;
        ImageView ringIcon;
        TextView leftNick;
        TextView rightNick;
        TextView timestampText;
        TextView enterButton;

        public WeddingViewHolder(View itemView) {
            super(itemView);
            // 初始化视图组件
            leftAvatar = itemView.findViewById(R.id.iv_left_avatar);
            leftNick = itemView.findViewById(R.id.tv_left_nick);
            rightAvatar = itemView.findViewById(R.id.iv_right_avatar);
            rightNick = itemView.findViewById(R.id.tv_right_nick);
            ringIcon = itemView.findViewById(R.id.iv_ring);
            timestampText = itemView.findViewById(R.id.tv_timestamp);
            enterButton = itemView.findViewById(R.id.tv_enter);
        }
    }
}
