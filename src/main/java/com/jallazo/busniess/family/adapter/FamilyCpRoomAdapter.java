/*
 * Binds one family CP room row per FamilyCPRoomBean in a RecyclerView. Each row shows a background
 * colour, an optional game banner, the current KTV song, the room id and cover, up to two in-room
 * CP avatars, and up to two CP users with shortened nicknames. Because holders are recycled, every
 * optional part is first reset and then filled only when the bean has the data. A tap on the row
 * asks ChatRoomAudioActivity to enter the room. When the host is a GroupFamilyChatActivity and
 * entry succeeds, it re-runs the host's initViews.
 */
package com.jallazo.busniess.family.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.family.activity.GroupFamilyChatActivity;
import com.jallazo.busniess.family.bean.FamilyCPRoomBean;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.List;

public class FamilyCpRoomAdapter extends RecyclerView.Adapter<FamilyCpRoomAdapter.ViewHolder> {

    private Context context;
    /**
     * Kept by reference. The caller must call a notify method after changing it, since
     * getItemCount reads it directly.
     */
    private final List<FamilyCPRoomBean> roomList;

    /**
     * Fallback colour string, used for rows whose bean gives no background colour.
     */
    private String backgroundColor = "";

    public FamilyCpRoomAdapter(Context context, List<FamilyCPRoomBean> data) {
        this.context = context;
        this.roomList = data;
    }

    @NonNull
    @Override
    public FamilyCpRoomAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_famliy_cp_room_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyCpRoomAdapter.ViewHolder holder, int position) {

        // These drawables are built anew on every bind. The music mask fades from fully
        // transparent black (0x00000000) at the top to 0x99 alpha black (0x99000000) at the
        // bottom.
        GradientDrawable cpUserBg = DrawableUtils.createRoundRect(Color.parseColor(""), DensityUtils.dp2px(12));
        GradientDrawable musicBg = DrawableUtils.createGradient(DensityUtils.dp2px(0), new int[]{0x00000000, 0x99000000}, GradientDrawable.Orientation.TOP_BOTTOM);

        FamilyCPRoomBean bean = roomList.get(position);


        String roomColor = backgroundColor;
        if (!TextUtils.isEmpty(bean.getBackgroundColor())){
            roomColor = bean.getBackgroundColor();
        }

       // The game banner appears only when game info exists and its toast text is non-empty. Its
       // background alternates by row: position 0 gets game_item_bg6 and position 3 gets
       // game_item_bg5.
       if (bean.getGameBaseInfo()!=null && !TextUtils.isEmpty(  bean.getGameBaseInfo().getToast())) {

           if (position % 2 == 0) {
               holder.gameLayout.setBackgroundResource(R.drawable.game_item_bg6);
           } else {
               holder.gameLayout.setBackgroundResource(R.drawable.game_item_bg5);
           }

           holder.gameLayout.setVisibility(View.VISIBLE);
           holder.gameDescView.setText(bean.getGameBaseInfo().getToast());
           ImageLoader.load(holder.gameIconView.getContext(), holder.gameIconView, bean.getGameBaseInfo().getGameIcon());
       } else {
           holder.gameLayout.setVisibility(View.GONE);
       }


        // A radius of 0 makes this a plain rectangle filled with the room's colour.
        GradientDrawable bgDrawable = DrawableUtils.createRoundRect(Color.parseColor(roomColor), DensityUtils.dp2px(0));
        holder.roomBgView.setBackground(bgDrawable);

        // Clears the song text and mask before the optional KTV data is applied. Otherwise a
        // recycled holder would keep the previous row's song.
        holder.songView.setText("");
        holder.songMaskView.setBackground(null);
        if (bean.getKtvInfoVo() != null) {
            KtvSongInfo songInfo = bean.getKtvInfoVo().getPlaySongVo();
            if (songInfo != null) {
                holder.songView.setText(songInfo.getSongName() + "");
                holder.songMaskView.setBackground(musicBg);
                holder.songView.requestFocus();
            }
        }


        // Concatenating with "" makes the argument a String whatever the id's type, so setText's
        // CharSequence overload is used.
        holder.roomIdView.setText(bean.getRoomId() + "");
        ImageLoader.loadWithPlaceholder(context, holder.roomCoverView, bean.getRoomCover(), R.drawable.default_head);

        List<UserProfileBean.CPUserInfo> inRoomCpInfos = bean.getInRoomCpInfos();
        // Both small avatars are hidden first, and then one is shown per in-room CP entry, up to
        // two.
        holder.smallAvatar1.setVisibility(View.GONE);
        holder.smallAvatar2.setVisibility(View.GONE);
        // The layout params are edited in place. The description gets a 2dp left margin beside the
        // avatars, or 7dp when there are none.
        RelativeLayout.LayoutParams sound = (RelativeLayout.LayoutParams) holder.descView.getLayoutParams();
        if (inRoomCpInfos != null && inRoomCpInfos.size() > 0) {
            sound.leftMargin = DensityUtils.dp2px(2);
            holder.smallAvatar1.setVisibility(View.VISIBLE);
            ImageLoader.loadCircle(context, holder.smallAvatar1, inRoomCpInfos.get(0).getHeadImage(), R.drawable.default_head);
            if (inRoomCpInfos.size() > 1) {
                holder.smallAvatar2.setVisibility(View.VISIBLE);
                ImageLoader.loadCircle(context, holder.smallAvatar2, inRoomCpInfos.get(1).getHeadImage(), R.drawable.default_head);
                holder.descView.setText("");
            } else {
                holder.descView.setText("");
            }
        } else {
            sound.leftMargin = DensityUtils.dp2px(7);
            holder.descView.setText("");
        }

        holder.roomInfoLayout.setBackground(cpUserBg);


        List<UserProfileBean.CPUserInfo> cpUserInfos = bean.getCpUserInfos();
        // Resets both big avatars and nicknames, so a row with fewer than two CP users shows no
        // leftovers from a recycled holder.
        ImageLoader.clear(holder.bigAvatar1);
        holder.nick1View.setText("");
        ImageLoader.clear(holder.bigAvatar2);
        holder.nick2View.setText("");
        if (cpUserInfos != null && cpUserInfos.size() > 0) {
            ImageLoader.loadCircleWithBorder(context, holder.bigAvatar1, cpUserInfos.get(0).getHeadImage(), R.drawable.default_head, DensityUtils.dp2px(1), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));

            String nickName = cpUserInfos.get(0).getNickName();
            // Names longer than three characters are cut to three plus "...". For example,
            // "Alexander" becomes "Ale...", while "Amy" stays as it is.
            if (nickName != null && nickName.length() > 3) {
                nickName = nickName.substring(0, 3) + "...";
            }
            holder.nick1View.setText(nickName);

            if (cpUserInfos.size() > 1) {
                ImageLoader.loadCircleWithBorder(context, holder.bigAvatar2, cpUserInfos.get(1).getHeadImage(), R.drawable.default_head, DensityUtils.dp2px(1), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                nickName = cpUserInfos.get(1).getNickName();
                if (nickName != null && nickName.length() > 3) {
                    nickName = nickName.substring(0, 3) + "...";
                }
                holder.nick2View.setText(nickName);
            }
        }
        // A new listener is set on each bind and captures this row's bean, so taps always act on
        // the bean currently bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room is entered only if canEnterRoom allows it. onCallback unboxes the
                // result into onResult, which refreshes the host screen only when entry succeeded
                // and the context is a GroupFamilyChatActivity.
                if (ChatRoomAudioActivity.canEnterRoom(bean.getRoomId())) {
                    ChatRoomAudioActivity.tryEnterRoom(context, bean.getRoomId(), 21, new ValueCallback<Boolean>() {
                        public void onCallback(Object objects) {
                            onResult((Boolean) objects);
                        }

                        public void onResult(Boolean success) {
                            if (success && context instanceof GroupFamilyChatActivity) {
                                ((GroupFamilyChatActivity) context).initViews();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return roomList.size();
    }

    /**
     * Caches the row's child views once at creation so binds avoid repeated findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View roomBgView;
        ImageView roomCoverView;
        RelativeLayout roomInfoLayout;
        ImageView smallAvatar1;
        ImageView smallAvatar2;
        TextView descView;
        ImageView bigAvatar1;
        TextView nick1View;
        ImageView bigAvatar2;
        TextView nick2View;
        TextView roomIdView;
        TextView songView;
        View songMaskView;

        LinearLayout gameLayout;
        ImageView gameIconView;
        TextView gameDescView;



        public ViewHolder(View itemView) {
            super(itemView);
            roomBgView = itemView.findViewById(R.id.v_room_bg);
            roomCoverView = itemView.findViewById(R.id.iv_room_cover);
            roomInfoLayout = itemView.findViewById(R.id.rl_room_info);
            smallAvatar1 = itemView.findViewById(R.id.iv_small_avatar1);
            smallAvatar2 = itemView.findViewById(R.id.iv_small_avatar2);
            descView = itemView.findViewById(R.id.tv_desc);
            bigAvatar1 = itemView.findViewById(R.id.iv_big_avatar1);
            nick1View = itemView.findViewById(R.id.tv_nick1);
            bigAvatar2 = itemView.findViewById(R.id.iv_big_avatar2);
            nick2View = itemView.findViewById(R.id.tv_nick2);
            roomIdView = itemView.findViewById(R.id.tv_room_id);
            songView = itemView.findViewById(R.id.tv_song);
            songMaskView = itemView.findViewById(R.id.v_song_mask);
            gameLayout = itemView.findViewById(R.id.ll_game_bg);
            gameIconView = itemView.findViewById(R.id.im_game_icon);
            gameDescView = itemView.findViewById(R.id.tv_game_dsc);


        }
    }
}
