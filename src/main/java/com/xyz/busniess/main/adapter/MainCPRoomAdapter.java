/*
 * Binds a list of MainCPRoomBean rooms into fixed-size cards. Each card shows either the opposite
 * user's avatar, nickname, sex/age badge and game tag, or, when that user is absent, the room
 * cover alone; every card also shows the host's avatar and name and a live marker.
 * onBindViewHolder stores the bound bean in the holder, and the attach and detach callbacks read
 * it back to send show and hide events to the "main_cp" tracker. A click opens the audio chat room
 * and sends a click event. Two drawables built once in the constructor are reused by every card.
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

import com.xyz.business.AppContextHolder;
import com.xyz.business.utils.DimenUtils;
import com.xyz.business.image.ImageLoader;
import com.xyz.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.xyz.busniess.main.bean.MainCPRoomBean;
import com.xyz.busniess.screenlog.ScreenLogTracker;
import com.xyz.lib.common.utils.DrawableUtils;
import com.xyz.lib.common.utils.ScreenUtils;
import com.xyz.wocwoc.R;

import java.util.List;

public class MainCPRoomAdapter extends RecyclerView.Adapter<MainCPRoomAdapter.ViewHolder> {

    /**
     * Held by reference and read on every bind and count, so positions index straight into it;
     * after changing it the caller must notify the adapter, as RecyclerView requires.
     */
    private final List<MainCPRoomBean> rooms;
    private GradientDrawable normalBackground;
    private GradientDrawable tagBackground;
    private Activity activity;

    public MainCPRoomAdapter(Activity activity, List<MainCPRoomBean> rooms) {
        this.activity = activity;
        this.rooms = rooms;

        // Built once and set on every card and every tag layout, so all items share these two
        // drawable instances: a 16dp rounded card fill and a 15dp-radius tag with a 0.5dp stroke.
        normalBackground = DrawableUtils.createRoundRect(Color.parseColor("#FFFFFF"), DimenUtils.dp2px(16));
        tagBackground = DrawableUtils.createStrokeRoundRect(Color.parseColor("#FFFFFF"), Color.parseColor("#FFE6AC50"), DimenUtils.dp2px(15), DimenUtils.dp2px(0.5f));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cp_room_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each branch below writes every view it touches, either showing and setting it or hiding
        // and clearing it, because a recycled holder may still carry the content of a room bound
        // earlier.
        final MainCPRoomBean room = rooms.get(position);
        // Saved so the attach and detach callbacks can report the room this holder currently
        // shows.
        holder.roomBean = room;
        holder.itemView.setBackground(normalBackground);



        if (room.getOppositeUserInfoDto() != null) {
            MainCPRoomBean.OppositeUserInfoDto oppositeUserInfoDto = room.getOppositeUserInfoDto();
            holder.nickName.setVisibility(View.VISIBLE);

            holder.sexAgeLayout.setVisibility(View.VISIBLE);

            holder.nickName.setText(oppositeUserInfoDto.getNickName());
            ImageLoader.loadImage(holder.avatar.getContext(), holder.avatar, oppositeUserInfoDto.getHeadImage(), R.drawable.default_circle_head);

            // The sex icon is hidden on every bind, so sex shows only through the badge
            // background: "1" picks the male background, and any other value, including null,
            // picks the female one.
            holder.sexIcon.setVisibility(View.INVISIBLE);
            if (TextUtils.equals("1", oppositeUserInfoDto.getSex())) {
                holder.sexAgeLayout.setBackgroundResource(R.drawable.sex_male_bg);
            } else {
                holder.sexAgeLayout.setBackgroundResource(R.drawable.sex_female_bg);
            }
            holder.ageText.setText(oppositeUserInfoDto.getAge());

            //设置用户游戏标签
            String text = "";
            String iconUrl = "";
            // Areas and grades are joined with " · " when both are non-empty, so areas "X" and
            // grades "Y" give "X · Y". If only one is present it stands alone. If neither is
            // present, text stays empty and the icon URL is never read.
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

            holder.description.setText(room.getName());
            // An empty tag hides the layout and clears its text and icon, so a recycled card drops
            // the previous room's tag.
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

            // Without an opposite user the card falls back to the room cover in the same avatar
            // view, with the nickname, badge and tag hidden.
            ImageLoader.loadImage(holder.avatar.getContext(), holder.avatar, room.getCover(), R.drawable.default_circle_head);
            holder.description.setText(room.getName());
            holder.gameTagLayout.setVisibility(View.GONE);
            holder.gameTagText.setText("");
            holder.gameIcon.setImageDrawable(null);
        }
        // Applied after both branches, so the tag layout carries the shared stroked background
        // whichever path ran.
        holder.gameTagLayout.setBackground(tagBackground);
        holder.hostNick.setText("主持人: " + room.getNickName());
        ImageLoader.loadImage(holder.hostAvatar.getContext(), holder.hostAvatar, room.getHeadImage(), R.drawable.default_circle_head);


        // Any other status, including null, hides both marker views and drops the status image.
        if ("2".equals(room.getStatus())) {//直播中：2；
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusBackground.setVisibility(View.VISIBLE);
            ImageLoader.loadResource(holder.statusIcon, R.drawable.live_ing);

        } else {
            holder.statusIcon.setVisibility(View.GONE);
            holder.statusBackground.setVisibility(View.GONE);
            holder.statusIcon.setImageDrawable(null);
        }

        // Set again on each bind. The listener captures this room, so a reused holder opens the
        // room it shows now. The third argument is 1 here, while the game-room adapter passes 2.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRoomAudioActivity.start(activity, room.getId(), 1);
                ScreenLogTracker.getInstance("main_cp").reportClick(room.getLogBaseEntity());
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        // Attach and detach delegate to the public report methods, which call the RecyclerView
        // super hooks themselves before logging.
        reportExposure(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        reportRemoval(holder);
    }

    /**
     * Sends a show event only once the holder has been bound, since roomBean stays null until
     * onBindViewHolder sets it.
     */
    public void reportExposure(@NonNull  ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.roomBean != null) {
            ScreenLogTracker.getInstance("main_cp").reportShow(holder.roomBean.getLogBaseEntity());
        }
    }

    /**
     * Counterpart of reportExposure: it sends a hide event for the room the holder last showed.
     */
    public void reportRemoval(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.roomBean != null) {
            ScreenLogTracker.getInstance("main_cp").reportHide(holder.roomBean.getLogBaseEntity());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        ImageView statusIcon;
        ImageView statusBackground;
        TextView nickName;
        LinearLayout sexAgeLayout;
        ImageView sexIcon;
        TextView ageText;
        LinearLayout gameTagLayout;
        ImageView gameIcon;
        TextView gameTagText;
        TextView description;
        ImageView hostAvatar;
        TextView hostNick;
        MainCPRoomBean roomBean;

        public ViewHolder(View itemView) {
            super(itemView);

            // The variable holds the screen width in pixels. The card takes half of it after 39dp
            // is removed, so a 1080px screen at density 3 gives (1080 - 117) / 2 = 481px wide. Its
            // height is a fixed 190dp, set through new RelativeLayout params that replace the
            // inflated ones.
            int dp = ScreenUtils.getScreenWidth(AppContextHolder.getContext());
            int itemWidth = (dp - DimenUtils.dp2px(39)) / 2;
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, DimenUtils.dp2px(190)));
            avatar = itemView.findViewById(R.id.iv_avatar);
            statusIcon = itemView.findViewById(R.id.iv_status);
            statusBackground = itemView.findViewById(R.id.iv_status_bg);
            nickName = itemView.findViewById(R.id.tv_nick_name);
            sexAgeLayout = itemView.findViewById(R.id.ll_sex_age);
            sexIcon = itemView.findViewById(R.id.iv_sex);
            ageText = itemView.findViewById(R.id.tv_age);
            gameTagLayout = itemView.findViewById(R.id.ll_cp_game);
            gameIcon = itemView.findViewById(R.id.iv_cp_game);
            gameTagText = itemView.findViewById(R.id.tv_cp_game);
            description = itemView.findViewById(R.id.tv_cp_des);
            hostAvatar = itemView.findViewById(R.id.iv_host_avatar);
            hostNick = itemView.findViewById(R.id.tv_host_nick);
        }


    }
}
