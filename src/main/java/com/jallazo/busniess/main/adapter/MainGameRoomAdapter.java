/*
 * Renders game room cards in a RecyclerView using the same room bean as the CP list. A card shows
 * the profile name, sex, age and an area/grade tag when the room has an opposite-user profile, and
 * otherwise only the room cover as avatar. Each card alternates a right-side image by position
 * parity, shows a live badge, and shifts its title margin according to which parts are visible.
 * Binding near the end fires the load-more callback once until setLoadingMore(false), and
 * roomSource "4" switches the card background, the enter-room argument and the log tag for show,
 * hide and click events.
 */
package com.jallazo.busniess.main.adapter;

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

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUriUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.main.bean.MainCPRoomBean;
import com.jallazo.busniess.main.callback.LoadMoreCallback;
import com.jallazo.busniess.screenlog.ScreenLogger;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.List;

/**
 * Raw adapter whose callbacks cast to the nested ViewHolder, the only holder type it creates.
 */
public class MainGameRoomAdapter extends RecyclerView.Adapter {

    private final List<MainCPRoomBean> rooms;
    private Activity activity;
    private String roomSource;

    /**
     * One drawable chosen in the constructor and shared by every card.
     */
    private GradientDrawable background;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
        // Same paging rule as the CP list: with 12 rows, binding positions 8 to 11 requests the
        // next page once, and further requests wait for setLoadingMore(false).
        if (loadMoreCallback != null && !loadingMore && position >= getItemCount() - 4) {
            // Set before the callback so a synchronous rebind cannot fire a second request.
            loadingMore = true;
            loadMoreCallback.onLoadMore();
        }
    }

    private LoadMoreCallback loadMoreCallback;
    private boolean loadingMore;

    /** Asked for the next page when one of the last four rows is bound, until setLoadingMore(false). */
    public void setLoadMoreCallback(LoadMoreCallback loadMoreCallback) {
        this.loadMoreCallback = loadMoreCallback;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        reportAttached((ViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        reportDetached((ViewHolder) holder);
    }

    public MainGameRoomAdapter(Activity activity, List<MainCPRoomBean> rooms, String roomSource) {
        this.activity = activity;
        this.rooms = rooms;
        this.roomSource = roomSource;
        // Source "4" gets a light gray outline on a transparent fill; any other source, null
        // included, gets a solid white rounded fill.
        if ("4".equals(roomSource)) {
            //描边背景
            background = DrawableUtils.createStrokeDrawable(Color.parseColor("#00FFFFFF"), Color.parseColor("#FFEAEDEE"), DensityUtils.dipToPx(16)
                    , DensityUtils.dipToPxFloat(0.5f));
        } else {
            //默认背景色 #FFFFFF 白色
            background = DrawableUtils.createRoundDrawable(Color.parseColor("#FFFFFF"), DensityUtils.dipToPx(16));
        }
    }

    @NonNull
    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_game_room_list, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItem(@NonNull ViewHolder holder, int position) {
        // A fresh gold-outline drawable is built per bind, so no tag background is shared between
        // cards.
        GradientDrawable gameTagBg = DrawableUtils.createStrokeDrawable
                (Color.parseColor("#00FFFFFF")
                        , Color.parseColor("#FFEDCB6F")
                        , DensityUtils.dipToPx(15), DensityUtils.dipToPxFloat(0.5f));
        // Set on every bind, so a recycled holder always shows the source-based background.
        holder.itemView.setBackground(background);
        MainCPRoomBean room = rooms.get(position);
        // Kept for the attach/detach logs; null until the first bind, which skips them.
        holder.room = room;
        MainCPRoomBean.OppositeUserInfoDto oppositeUserInfoDto = room.getOppositeUserInfoDto();
        String gameText = "";
        String iconUrl = "";
        // Name and sex/age are shown only when there is a profile and are hidden otherwise,
        // whereas the CP list keeps them visible.
        if (oppositeUserInfoDto != null) {
            holder.nickName.setVisibility(View.VISIBLE);
            holder.sexAgeLayout.setVisibility(View.VISIBLE);
            holder.nickName.setText(oppositeUserInfoDto.getNickName());
            //性别/年龄
            holder.sexIcon.setVisibility(View.INVISIBLE);
            ImageLoader.loadImageWithPlaceholder(holder.avatar.getContext(), holder.avatar, oppositeUserInfoDto.getHeadImage(), R.drawable.default_circle_head);
            // Only "1" selects the male background; null or any other value selects the female
            // one.
            if (TextUtils.equals("1", oppositeUserInfoDto.getSex())) {
                holder.sexAgeLayout.setBackgroundResource(R.drawable.sex_male_bg);
            } else {
                holder.sexAgeLayout.setBackgroundResource(R.drawable.sex_female_bg);
            }
            holder.ageText.setText(oppositeUserInfoDto.getAge());
            //品阶/地区
            if (!TextUtils.isEmpty(oppositeUserInfoDto.getAreas()) && !TextUtils.isEmpty(oppositeUserInfoDto.getGrades())) {
                // Areas "A" with grades "B" gives "A · B"; with only one present it is used alone;
                // with neither, gameText stays empty and the tag is hidden.
                gameText = oppositeUserInfoDto.getAreas() + " · " + oppositeUserInfoDto.getGrades();
            } else if (!TextUtils.isEmpty(oppositeUserInfoDto.getAreas())) {
                gameText = oppositeUserInfoDto.getAreas();
            } else if (!TextUtils.isEmpty(oppositeUserInfoDto.getGrades())) {
                gameText = oppositeUserInfoDto.getGrades();
            }
            // Used below for the tag icon, and only when gameText is non-empty.
            iconUrl = oppositeUserInfoDto.getIcon();
        } else {
            holder.nickName.setVisibility(View.GONE);
            holder.sexAgeLayout.setVisibility(View.GONE);
            // Without a profile only the avatar is filled, from the room cover, and gameText stays
            // empty.
            ImageLoader.loadImageWithPlaceholder(holder.avatar.getContext(), holder.avatar, room.getCover(), R.drawable.default_circle_head);
        }
        // Chosen by the signed-in account's sex, not the room's: "1" shows the boy room name,
        // anything else the plain name.
        if ("1".equals(AccountManager.getInstance(activity).getSex())) {
            holder.gameTitle.setText(room.getBoyRoomName());
        } else {
            holder.gameTitle.setText(room.getName());
        }

        if (!TextUtils.isEmpty(gameText)) {
            holder.gameTagLayout.setVisibility(View.VISIBLE);
            holder.gameTagText.setText(gameText);
            // iconUrl can be empty when the profile has none.
            ImageLoader.loadImage(activity, holder.gameTagIcon, iconUrl);
        } else {
            holder.gameTagLayout.setVisibility(View.GONE);
            // Cleared so a recycled holder carries no stale text or image.
            holder.gameTagText.setText("");
            holder.gameTagIcon.setImageDrawable(null);
        }
        holder.gameTagLayout.setBackground(gameTagBg);
        holder.hostNick.setText("主持人: " + room.getNickName());
        ImageLoader.loadImageWithPlaceholder(holder.hostAvatar.getContext(), holder.hostAvatar, room.getHeadImage(), R.drawable.default_circle_head);
        // Even positions get right1 and odd ones right2, so adjacent rows alternate; both load
        // with 16-dip rounded corners.
        if (position % 2 == 0) {
            ImageLoader.loadRoundCornerImage(holder.rightImage.getContext(), holder.rightImage, ResourceUriUtils.toUri(R.drawable.game_room_item_right1), DensityUtils.dipToPx(16), true);
        } else {
            ImageLoader.loadRoundCornerImage(holder.rightImage.getContext(), holder.rightImage, ResourceUriUtils.toUri(R.drawable.game_room_item_right2), DensityUtils.dipToPx(16), true);
        }
        //房间状态
        if ("2".equals(room.getStatus())) {
            // Only status "2" shows the badge with live_ing; any other status hides it and clears
            // the image.
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusBg.setVisibility(View.VISIBLE);
            ImageLoader.loadResource(holder.statusIcon, R.drawable.live_ing);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
            holder.statusBg.setVisibility(View.GONE);
            holder.statusIcon.setImageDrawable(null);
        }

        // Every branch below sets the margin, so a reused holder never keeps an earlier row's
        // value.
        RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams) holder.gameTitle.getLayoutParams();
        // && binds tighter than ||, so the next test reads as (profile and no tag) or (no profile
        // and tag). Because gameText is filled only in the profile branch, a profile with a tag
        // gets 0, a profile without one gets 10 dips, and a room without a profile reaches 20
        // dips.
        if (oppositeUserInfoDto != null && !TextUtils.isEmpty(gameText)) {
            LayoutParams.topMargin = 0;
        } else if (oppositeUserInfoDto != null && TextUtils.isEmpty(gameText) || (oppositeUserInfoDto == null && !TextUtils.isEmpty(gameText))) {
            LayoutParams.topMargin = DensityUtils.dipToPx(10);
        } else {
            LayoutParams.topMargin = DensityUtils.dipToPx(20);
        }
        // The listener captures this bind's room, and each bind replaces it, so a tap opens the
        // row shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Source "4" enters with argument 2 and logs under family_detail_game; otherwise
                // it enters with argument 18 under main_game.
                if ("4".equals(roomSource)) {
                    ChatRoomAudioActivity.enterRoomDirect(activity, room.getId(), 2);
                    ScreenLogger.of("family_detail_game")
                            .logClick(room.getLogBaseEntity());
                } else {
                    ChatRoomAudioActivity.enterRoomDirect(activity, room.getId(), 18);
                    ScreenLogger.of("main_game")
                            .logClick(room.getLogBaseEntity());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    public void reportAttached(@NonNull ViewHolder holder) {
        // Calls the base method through super, because the public override delegates here and
        // calling it directly would recurse.
        super.onViewAttachedToWindow(holder);
        // Unbound holders have no room and produce no log.
        if (holder.room != null) {
            if ("4".equals(roomSource)) {
                ScreenLogger.of("family_detail_game")
                        .logShow(holder.room.getLogBaseEntity());
            } else {
                ScreenLogger.of("main_game")
                        .logShow(holder.room.getLogBaseEntity());
            }
        }
    }

    public void reportDetached(@NonNull ViewHolder holder) {
        // Pairs with reportAttached so each show log is matched by a hide log under the same tag.
        super.onViewDetachedFromWindow(holder);
        if (holder.room != null) {
            if ("4".equals(roomSource)) {
                ScreenLogger.of("family_detail_game")
                        .logHide(holder.room.getLogBaseEntity());
            } else {
                ScreenLogger.of("main_game")
                        .logHide(holder.room.getLogBaseEntity());
            }
        }
    }

    /**
     * Unlike the CP holder, this one keeps the inflated layout's size and adds the parity-driven
     * right image.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        MainCPRoomBean room;
        ImageView rightImage;
        ImageView avatar;
        ImageView statusIcon;
        ImageView statusBg;
        TextView nickName;
        LinearLayout sexAgeLayout;
        ImageView sexIcon;
        TextView ageText;
        TextView gameTitle;
        LinearLayout gameTagLayout;
        ImageView gameTagIcon;
        TextView gameTagText;
        ImageView hostAvatar;
        TextView hostNick;

        public ViewHolder(View itemView) {
            super(itemView);
            rightImage = itemView.findViewById(R.id.iv_right);
            avatar = itemView.findViewById(R.id.iv_avatar);
            statusIcon = itemView.findViewById(R.id.iv_status);
            statusBg = itemView.findViewById(R.id.iv_status_bg);
            nickName = itemView.findViewById(R.id.tv_nick_name);
            sexAgeLayout = itemView.findViewById(R.id.ll_sex_age);
            sexIcon = itemView.findViewById(R.id.iv_sex);
            ageText = itemView.findViewById(R.id.tv_age);
            gameTitle = itemView.findViewById(R.id.tv_game_title);
            gameTagLayout = itemView.findViewById(R.id.ll_game_tag);
            gameTagIcon = itemView.findViewById(R.id.iv_game_tag);
            gameTagText = itemView.findViewById(R.id.tv_game_tag);
            hostAvatar = itemView.findViewById(R.id.iv_host_avatar);
            hostNick = itemView.findViewById(R.id.tv_host_nick);
        }
    }
}
