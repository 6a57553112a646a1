/*
 * Binds a list of family game rooms into RecyclerView rows, one row per room. Each row shows the
 * room name, an "ID:" line whose prefix is tinted, the cover image, up to five mic user avatars,
 * and a bottom spacer that only the last row shows. Tapping a row asks ChatRoomAudioActivity
 * whether the room can be entered and then tries to enter it. When entry succeeds and the adapter
 * was built with a GroupFamilyChatActivity as its context, that screen rebuilds its views.
 */
package com.jallazo.busniess.family.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.family.activity.GroupFamilyChatActivity;
import com.jallazo.busniess.family.bean.FamilyGameRoomBean;

import java.util.List;

public class DrawerRoomAdapter extends RecyclerView.Adapter<DrawerRoomAdapter.ViewHolder> {
    /**
     * Set once at construction and used for image loads and room entry; the click callback also
     * checks its type before refreshing the hosting screen.
     */
    private Context context;
    /**
     * The caller's list is kept by reference and read by index in onBindViewHolder and
     * getItemCount, so changes to it appear after the usual notify calls.
     */
    private final List<FamilyGameRoomBean> rooms;

    public DrawerRoomAdapter(Context context, List<FamilyGameRoomBean> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    @NonNull
    @Override
    public DrawerRoomAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false lets the row take layout params from
        // the RecyclerView without being attached twice.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_famliy_game_room_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DrawerRoomAdapter.ViewHolder holder, int position) {
        final FamilyGameRoomBean room = rooms.get(position);

        // Only the final row shows the spacer; with 4 rooms, position 3 shows it and positions 0–2
        // hide it, and the else branch resets recycled holders.
        if (position == rooms.size() - 1) {
            holder.lastSpaceView.setVisibility(View.VISIBLE);
        } else {
            holder.lastSpaceView.setVisibility(View.GONE);
        }

        holder.nameView.setText(room.getRoomName());
        // Tint the "ID:" prefix
        SpannableStringBuilder idSsb = new SpannableStringBuilder("ID:" + room.getRoomId());
        // Indices 0 to 3 cover exactly the three characters of "ID:", so only the prefix is tinted
        // and the room id keeps the default color.
        idSsb.setSpan(new ForegroundColorSpan(0xFFC3C7CB), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.idView.setText(idSsb);

        ImageLoader.load(context, holder.coverView, room.getRoomCover(), R.drawable.default_head);

        // Show up to five mic user avatars
        List<FamilyGameRoomBean.MikeUserList> users = room.getMikeUserList();
        // Every slot is hidden first because a recycled holder may still show avatars from another
        // room; a null or empty list leaves all five hidden.
        holder.userAvatar1.setVisibility(View.GONE);
        holder.userAvatar2.setVisibility(View.GONE);
        holder.userAvatar3.setVisibility(View.GONE);
        holder.userAvatar4.setVisibility(View.GONE);
        holder.userAvatar5.setVisibility(View.GONE);
        if (users != null && users.size() > 0) {
            // Slot k is shown when the list has more than k−1 users, so 3 users fill slots 1–3 and
            // users beyond the fifth are not shown; each avatar gets a 1dp white border.
            if (users.size() > 4) {
                holder.userAvatar5.setVisibility(View.VISIBLE);
                ImageLoader.loadWithBorder(context, holder.userAvatar5, users.get(4).getHeadImage(), DensityUtils.dipToPx(1), ResourceUtils.getColor(com.svglibrary.R.color.white));
            }
            if (users.size() > 3) {
                holder.userAvatar4.setVisibility(View.VISIBLE);
                ImageLoader.loadWithBorder(context, holder.userAvatar4, users.get(3).getHeadImage(), DensityUtils.dipToPx(1), ResourceUtils.getColor(com.svglibrary.R.color.white));
            }
            if (users.size() > 2) {
                holder.userAvatar3.setVisibility(View.VISIBLE);
                ImageLoader.loadWithBorder(context, holder.userAvatar3, users.get(2).getHeadImage(), DensityUtils.dipToPx(1), ResourceUtils.getColor(com.svglibrary.R.color.white));
            }
            if (users.size() > 1) {
                holder.userAvatar2.setVisibility(View.VISIBLE);
                ImageLoader.loadWithBorder(context, holder.userAvatar2, users.get(1).getHeadImage(), DensityUtils.dipToPx(1), ResourceUtils.getColor(com.svglibrary.R.color.white));
            }
            holder.userAvatar1.setVisibility(View.VISIBLE);

            ImageLoader.loadWithBorder(context, holder.userAvatar1, users.get(0).getHeadImage(), DensityUtils.dipToPx(1), ResourceUtils.getColor(com.svglibrary.R.color.white));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entry is attempted only when canEnterRoom allows this room id, and the outcome
                // arrives later through the callback.
                if (ChatRoomAudioActivity.canEnterRoom(room.getRoomId())) {
                    ChatRoomAudioActivity.tryEnterRoom(context, room.getRoomId(), 14, new ValueCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean aBoolean) {
                            // On success the host activity's initViews runs, but only if the
                            // context given to the constructor is a GroupFamilyChatActivity.
                            if (aBoolean) {
                                if (context instanceof GroupFamilyChatActivity) {
                                    ((GroupFamilyChatActivity) context).initViews();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does not call findViewById again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView idView;

        ImageView userAvatar1;
        ImageView userAvatar2;
        ImageView userAvatar3;
        ImageView userAvatar4;
        ImageView userAvatar5;

        View lastSpaceView;

        public ViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_room_cover);
            nameView = itemView.findViewById(R.id.tv_room_name);
            idView = itemView.findViewById(R.id.tv_room_id);

            userAvatar1 = itemView.findViewById(R.id.iv_user1);
            userAvatar2 = itemView.findViewById(R.id.iv_user2);
            userAvatar3 = itemView.findViewById(R.id.iv_user3);
            userAvatar4 = itemView.findViewById(R.id.iv_user4);
            userAvatar5 = itemView.findViewById(R.id.iv_user5);

            lastSpaceView = itemView.findViewById(R.id.v_last_space);
        }
    }
}
