/*
 * Binds MainCPRoomBean rooms into game-room cards, following the same user, cover, host and
 * live-marker rules as the CP room cards. It adds alternating right-hand artwork chosen by
 * position and moves the title down when less content sits above it. The bound bean is kept in the
 * holder so attach and detach can send show and hide events to the "main_game" tracker. A click
 * opens the audio chat room and logs a click.
 */
package com.xyz.busniess.main.adapter;

import android.app.Activity;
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

import com.xyz.business.utils.DimenUtils;
import com.xyz.business.utils.DrawableResUtils;
import com.xyz.business.image.ImageLoader;
import com.xyz.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.xyz.busniess.main.bean.MainCPRoomBean;
import com.xyz.busniess.screenlog.ScreenLogTracker;
import com.xyz.lib.common.utils.DrawableUtils;
import com.xyz.wocwoc.R;

import java.util.List;

public class MainGameRoomAdapter extends RecyclerView.Adapter<MainGameRoomAdapter.ViewHolder> {

    /**
     * Read on every bind and count; after changing it the caller must notify the adapter so
     * positions stay valid.
     */
    private final List<MainCPRoomBean> rooms;
    private GradientDrawable normalBackground;
    private GradientDrawable tagBackground;
    private Activity activity;

    public MainGameRoomAdapter(Activity activity, List<MainCPRoomBean> rooms) {
        this.activity = activity;
        this.rooms = rooms;

        // Shared by every card and tag layout: a 16dp rounded fill and a 15dp-radius tag with a
        // 0.5dp stroke.
        normalBackground = DrawableUtils.createRoundRect(Color.parseColor("#FFFFFF"), DimenUtils.dp2px(16));
        tagBackground = DrawableUtils.createStrokeRoundRect(Color.parseColor("#FFFFFF"), Color.parseColor("#FFE6AC50"), DimenUtils.dp2px(15), DimenUtils.dp2px(0.5f));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_room_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MainCPRoomBean room = rooms.get(position);
        // Kept so the attach and detach callbacks know which room this holder shows.
        holder.roomBean = room;
        holder.itemView.setBackground(normalBackground);
        // Declared outside the branch so the title-margin step below can test whether a tag was
        // shown. It stays empty whenever there is no opposite user.
        String text = "";
        String iconUrl = "";
        if (room.getOppositeUserInfoDto() != null) {
            MainCPRoomBean.OppositeUserInfoDto oppositeUserInfoDto = room.getOppositeUserInfoDto();
            holder.nickName.setVisibility(View.VISIBLE);

            holder.sexAgeLayout.setVisibility(View.VISIBLE);

            holder.nickName.setText(oppositeUserInfoDto.getNickName());
            // The sex icon is always hidden. "1" gives the male badge background, and any other
            // value, null included, gives the female one.
            holder.sexIcon.setVisibility(View.INVISIBLE);
            ImageLoader.loadImage(holder.avatar.getContext(), holder.avatar, oppositeUserInfoDto.getHeadImage(), R.drawable.default_circle_head);

            if (TextUtils.equals("1", oppositeUserInfoDto.getSex())) {
                holder.sexAgeLayout.setBackgroundResource(R.drawable.sex_male_bg);
            } else {
                holder.sexAgeLayout.setBackgroundResource(R.drawable.sex_female_bg);
            }
            holder.ageText.setText(oppositeUserInfoDto.getAge());

            // Both values give "areas · grades", and a single non-empty value is used alone. When
            // both are empty, text stays empty and the tag is hidden below.
            if (!TextUtils.isEmpty(oppositeUserInfoDto.getAreas()) && !TextUtils.isEmpty(oppositeUserInfoDto.getGrades())) {
                text = oppositeUserInfoDto.getAreas() + " · " + oppositeUserInfoDto.getGrades();
                iconUrl = oppositeUserInfoDto.getIcon();
            } else if (TextUtils.isEmpty(oppositeUserInfoDto.getAreas()) && !TextUtils.isEmpty(oppositeUserInfoDto.getGrades())) {
                text = oppositeUserInfoDto.getGrades();
                iconUrl = oppositeUserInfoDto.getIcon();
            } else if (!TextUtils.isEmpty(oppositeUserInfoDto.getAreas()) && TextUtils.isEmpty(oppositeUserInfoDto.getGrades())) {
                text = oppositeUserInfoDto.getAreas();
                iconUrl = oppositeUserInfoDto.getIcon();
            }


            holder.gameTitle.setText(room.getName());
            // Empty text hides the tag and clears its text and icon, so a recycled card shows
            // nothing from an earlier room.
            if (!TextUtils.isEmpty(text)) {
                holder.gameTagLayout.setVisibility(View.VISIBLE);
                holder.gameTagText.setText(text);
                ImageLoader.loadIcon(activity, holder.gameIcon, iconUrl);
            } else {
                holder.gameTagLayout.setVisibility(View.GONE);
                holder.gameTagText.setText("");
                holder.gameIcon.setImageDrawable(null);
            }
        } else {
            holder.nickName.setVisibility(View.GONE);
            holder.sexAgeLayout.setVisibility(View.GONE);

            // With no opposite user the room cover fills the avatar view, and the nickname, badge
            // and tag are hidden.
            ImageLoader.loadImage(holder.avatar.getContext(), holder.avatar, room.getCover(), R.drawable.default_circle_head);
            holder.gameTitle.setText(room.getName());
            holder.gameTagLayout.setVisibility(View.GONE);
            holder.gameTagText.setText("");
            holder.gameIcon.setImageDrawable(null);
        }
        holder.gameTagLayout.setBackground(tagBackground);
        holder.hostNick.setText("主持人: " + room.getNickName());
        ImageLoader.loadImage(holder.hostAvatar.getContext(), holder.hostAvatar, room.getHeadImage(), R.drawable.default_circle_head);

        // Cards alternate right-hand artwork by position parity: positions 0 and 2 get right1,
        // positions 1 and 3 get right2, each clipped to 16dp corners.
        if (position % 2 == 0) {
            ImageLoader.loadRoundCorner(holder.rightImage.getContext(), holder.rightImage,
                    DrawableResUtils.fromResource(R.drawable.game_room_item_right1), DimenUtils.dp2px(16), true);
        } else {
            ImageLoader.loadRoundCorner(holder.rightImage.getContext(), holder.rightImage,
                    DrawableResUtils.fromResource(R.drawable.game_room_item_right2), DimenUtils.dp2px(16), true);
        }

        // Any other status, null included, hides both marker views and clears the image, so a
        // recycled card loses an earlier live marker.
        if ("2".equals(room.getStatus())) {//直播中：2；
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusBackground.setVisibility(View.VISIBLE);
            ImageLoader.loadResource(holder.statusIcon, R.drawable.live_ing);

        } else {
            holder.statusIcon.setVisibility(View.GONE);
            holder.statusBackground.setVisibility(View.GONE);
            holder.statusIcon.setImageDrawable(null);
        }

        // The title's top margin depends on what sits above it. It is 0 when a tag is shown, 10dp
        // when there is a user but no tag, and 20dp otherwise, which covers every room without an
        // opposite user. The cast requires the title's parent in the item layout to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.gameTitle.getLayoutParams();
        if (room.getOppositeUserInfoDto() != null && !TextUtils.isEmpty(text)) {
            layoutParams.topMargin = 0;
        } else if ((room.getOppositeUserInfoDto() != null && TextUtils.isEmpty(text))
                || (room.getOppositeUserInfoDto() == null && !TextUtils.isEmpty(text))) {
            layoutParams.topMargin = DimenUtils.dp2px(10);
        } else {
            layoutParams.topMargin = DimenUtils.dp2px(20);
        }

        // Rebound each time, so the captured room matches the holder's current item. Mode 2 is
        // passed here, where the CP adapter passes 1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRoomAudioActivity.start(activity, room.getId(), 2);
                ScreenLogTracker.getInstance("main_game").reportClick(room.getLogBaseEntity());
            }
        });
    }

    /**
     * Delegates to reportExposure, which also invokes the super hook.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        reportExposure(holder);
    }

    /**
     * Delegates to reportRemoval, which also invokes the super hook.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        reportRemoval(holder);
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Logs a show event only after a bind has stored a bean in the holder.
     */
    public void reportExposure(@NonNull  ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.roomBean != null) {
            ScreenLogTracker.getInstance("main_game").reportShow(holder.roomBean.getLogBaseEntity());
        }
    }

    /**
     * Logs a hide event for the room the holder last showed, if any.
     */
    public void reportRemoval(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.roomBean != null) {
            ScreenLogTracker.getInstance("main_game").reportHide(holder.roomBean.getLogBaseEntity());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView rightImage;
        ImageView avatar;
        ImageView statusIcon;
        ImageView statusBackground;
        TextView nickName;
        LinearLayout sexAgeLayout;
        ImageView sexIcon;
        TextView ageText;
        TextView gameTitle;
        LinearLayout gameTagLayout;
        ImageView gameIcon;
        TextView gameTagText;
        ImageView hostAvatar;
        TextView hostNick;
        MainCPRoomBean roomBean;

        /**
         * Unlike the CP card holder, this one keeps the size from the inflated layout and only
         * looks up its child views.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            rightImage = itemView.findViewById(R.id.iv_right);
            avatar = itemView.findViewById(R.id.iv_avatar);
            statusIcon = itemView.findViewById(R.id.iv_status);
            statusBackground = itemView.findViewById(R.id.iv_status_bg);
            nickName = itemView.findViewById(R.id.tv_nick_name);
            sexAgeLayout = itemView.findViewById(R.id.ll_sex_age);
            sexIcon = itemView.findViewById(R.id.iv_sex);
            ageText = itemView.findViewById(R.id.tv_age);
            gameTitle = itemView.findViewById(R.id.tv_game_title);
            gameTagLayout = itemView.findViewById(R.id.ll_game_tag);
            gameIcon = itemView.findViewById(R.id.iv_game_tag);
            gameTagText = itemView.findViewById(R.id.tv_game_tag);
            hostAvatar = itemView.findViewById(R.id.iv_host_avatar);
            hostNick = itemView.findViewById(R.id.tv_host_nick);
        }
    }
}
