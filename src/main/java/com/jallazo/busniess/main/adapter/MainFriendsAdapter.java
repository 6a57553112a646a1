/*
 * Binds friend entries into rows showing an avatar frame, nickname, CP level badge, sex and age,
 * and a live indicator while the friend is in a room. A tap on the whole row branches on that same
 * flag. A friend in a room opens the audio chat room with that room's id and the friend's nickname
 * and invite code. Anyone else opens the user detail screen for their account id. The list is read
 * directly on every bind and count, so it must not be null.
 */
package com.jallazo.busniess.main.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.im.bean.FriendBean;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.ActivityNavigator;

import java.util.List;

public class MainFriendsAdapter extends RecyclerView.Adapter<MainFriendsAdapter.FriendViewHolder> {
    /**
     * Kept by reference; the adapter neither copies nor modifies it.
     */
    private final List<FriendBean> friends;

    public MainFriendsAdapter(List<FriendBean> friends) {
        this.friends = friends;
    }

    @NonNull
    @Override
    public FriendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_friend, parent, false);
        return new FriendViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendViewHolder holder, int position) {
        FriendBean friendBean = friends.get(position);
        holder.headFrame.setDynamicStyle(friendBean.getAvatar(), "", 73);
        holder.nickNameView.setText(friendBean.getNickName());
        // A level of zero or below hides the badge, which also clears it on a recycled row.
        if (friendBean.getCpLevel() > 0) {
            int cpLevel = friendBean.getCpLevel();
            holder.cpLevelView.setVisibility(View.VISIBLE);
            if (cpLevel == 1) {
                holder.cpLevelView.setImageResource(R.drawable.cp_level_1);
            } else if (cpLevel == 2) {
                holder.cpLevelView.setImageResource(R.drawable.cp_level_2);
            } else if (cpLevel == 3) {
                holder.cpLevelView.setImageResource(R.drawable.cp_level_3);
            } else if (cpLevel == 4) {
                holder.cpLevelView.setImageResource(R.drawable.cp_level_4);
            } else {
                holder.cpLevelView.setImageResource(R.drawable.cp_level_5);
            }
        } else {
            holder.cpLevelView.setVisibility(View.GONE);
        }
        holder.sexAgeView.setSexAge(friendBean.getAge(), friendBean.getGender());

        // The status icon and its background are shown or hidden together, and the indicator image
        // is loaded again on each bind where it shows.
        if (friendBean.isInRoom()) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusBgView.setVisibility(View.VISIBLE);
            ImageLoader.loadResource(holder.statusView, R.drawable.live_ing);
        } else {
            holder.statusView.setVisibility(View.GONE);
            holder.statusBgView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-room check runs again at tap time on the same bean, so the destination
                // follows the bean's state at that moment.
                if (friendBean.isInRoom()) {
                    AudioRoomEnterInfo chatRoomInfo = new AudioRoomEnterInfo();
                    chatRoomInfo.setId(friendBean.getRoomId());
                    chatRoomInfo.setTargetNickName(friendBean.getNickName());
                    chatRoomInfo.setTargetInviteCode(friendBean.getInviteCode());
                    chatRoomInfo.setEnterSource(13);
                    ChatRoomAudioActivity.enterRoom(v.getContext(),chatRoomInfo);
                } else {
                    Bundle bundle = new Bundle();
                    // The account id travels under the key tagaccid in the extras bundle.
                    bundle.putString("tagaccid",friendBean.getAccId());
                    ActivityNavigator.startActivity(v.getContext(), UserDetailActivity.class,bundle);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    /**
     * Fields are public and filled once per inflated row, so binding does no view lookups.
     */
    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        public HeadFrameView headFrame;
        public TextView nickNameView;
        public ImageView cpLevelView;
        public LiveSexAgeView sexAgeView;
        public ImageView statusView;
        public ImageView statusBgView;

        public FriendViewHolder(@NonNull View itemView) {
            super(itemView);
            headFrame = itemView.findViewById(R.id.headFrame);
            nickNameView = itemView.findViewById(R.id.tv_nick_name);
            cpLevelView = itemView.findViewById(R.id.im_cp_level);
            sexAgeView = itemView.findViewById(R.id.sex_age);
            statusView = itemView.findViewById(R.id.im_status);
            statusBgView = itemView.findViewById(R.id.im_status_bg);
        }
    }
}
