/*
 * Renders room cards in a RecyclerView. Each card shows the room's opposite-user profile, or the
 * room's own nickname, sex, age and cover when there is none, plus a title picked by the signed-in
 * account's sex, an optional area/grade tag, the host and a live badge. Binding also drives
 * paging: binding one of the last four rows fires the load-more callback, and it fires only once
 * until the caller clears the loading flag. Attach, detach and tap events are logged under a tag
 * chosen by roomSource, and a tap opens the room through ChatRoomAudioActivity.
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
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.main.bean.MainCPRoomBean;
import com.jallazo.busniess.main.callback.LoadMoreCallback;
import com.jallazo.busniess.screenlog.ScreenLogger;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw RecyclerView.Adapter, so every callback casts holders to the nested ViewHolder, the only
 * holder type onCreateViewHolder creates.
 */
public class MainCPRoomAdapter extends RecyclerView.Adapter {

    /**
     * The constructor stores the caller's list by reference, so getItemCount and bindItem read the
     * caller's current contents, and callers that change it must notify the adapter.
     */
    private final List<MainCPRoomBean> rooms;
    private Activity activity;
    private GradientDrawable defaultBackground;
    /**
     * Six rounded fills are built once in the constructor and picked per card by position modulo
     * 6.
     */
    private List<GradientDrawable> tagBackgrounds = new ArrayList<>();
    /**
     * Compared against "3" to pick the log tag and the enter-room argument; any other value, null
     * included, takes the main branch.
     */
    private String roomSource;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row is bound before the paging check, so its content is set even on the bind that
        // starts a page load.
        bindItem((ViewHolder) holder, position);
        // Fires for the last four positions: with 20 rows, binding positions 16 to 19 qualifies,
        // and loadingMore stops repeat requests while those rows keep rebinding.
        if (loadMoreCallback != null && !loadingMore && position >= getItemCount() - 4) {
            // Set before calling out so a callback that binds rows synchronously cannot re-enter
            // this branch; it stays true until setLoadingMore(false), so no further page is
            // requested before that call.
            loadingMore = true;
            loadMoreCallback.onLoadMore();
        }
    }

    private LoadMoreCallback loadMoreCallback;
    /**
     * True from the moment a page is requested until the caller resets it; new requests are
     * suppressed while it is set.
     */
    private boolean loadingMore;

    /** Asked for the next page when one of the last four rows is bound, until setLoadingMore(false). */
    public void setLoadMoreCallback(LoadMoreCallback loadMoreCallback) {
        this.loadMoreCallback = loadMoreCallback;
    }

    /**
     * Callers pass false once the requested page is handled, so the next near-end bind can request
     * again.
     */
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
        // Delegates to reportAttached, which also runs the base adapter's implementation.
        reportAttached((ViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        reportDetached((ViewHolder) holder);
    }

    /**
     * Colors and corner radii are built once here and reused for every bound card rather than per
     * bind.
     */
    public MainCPRoomAdapter(Activity activity, List<MainCPRoomBean> rooms, String roomSource) {
        this.activity = activity;
        this.rooms = rooms;
        this.roomSource = roomSource;
        //默认背景色 #FFFFFF 白色
        defaultBackground = DrawableUtils.createRoundDrawable(Color.parseColor("#FFFFFF"), DensityUtils.dipToPx(16));

        //背景色 6个标签轮流切换
        // 背景色1: #FFFFF0F1
        tagBackgrounds.add(DrawableUtils.createRoundDrawable(Color.parseColor("#FFFFF0F1"), DensityUtils.dipToPx(16)));

        // 背景色2: #FFE7F9FB
        tagBackgrounds.add(DrawableUtils.createRoundDrawable(Color.parseColor("#FFE7F9FB"), DensityUtils.dipToPx(16)));

        // 背景色3: #FFF0FBE7
        tagBackgrounds.add(DrawableUtils.createRoundDrawable(Color.parseColor("#FFF0FBE7"), DensityUtils.dipToPx(16)));

        // 背景色4: #FFFBF5E7
        tagBackgrounds.add(DrawableUtils.createRoundDrawable(Color.parseColor("#FFFBF5E7"), DensityUtils.dipToPx(16)));

        // 背景色5: #FFE7F9FB
        tagBackgrounds.add(DrawableUtils.createRoundDrawable(Color.parseColor("#FFE7F9FB"), DensityUtils.dipToPx(16)));

        // 背景色6: #FFFFF0F1
        tagBackgrounds.add(DrawableUtils.createRoundDrawable(Color.parseColor("#FFFFF0F1"), DensityUtils.dipToPx(16)));
    }

    /**
     * Inflates without attaching to parent; the ViewHolder constructor then replaces the item's
     * layout params with a computed size.
     */
    @NonNull
    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cp_room_list, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItem(@NonNull ViewHolder holder, int position) {
        // A new transparent drawable with a gold outline is built on every bind and set on the tag
        // layout below, so cards never share a tag background.
        GradientDrawable gameTagBg = DrawableUtils.createStrokeDrawable
                (Color.parseColor("#00FFFFFF")
                        , Color.parseColor("#FFEDCB6F")
                        , DensityUtils.dipToPx(15), DensityUtils.dipToPxFloat(0.5f));
        // position must be a valid index into rooms, since List.get throws otherwise.
        MainCPRoomBean room = rooms.get(position);
        // Stored so attach/detach logging can find the room; it stays null until the first bind,
        // which suppresses those logs.
        holder.room = room;
        //设置背景色
        int index = position % 6;
        // index is 0..5 for any non-negative position, so position 7 gives index 1 and the second
        // fill; defaultBackground is used only when index falls outside the list.
        if (index >= 0 && index < tagBackgrounds.size()) {
            holder.itemView.setBackground(tagBackgrounds.get(index));
        } else {
            holder.itemView.setBackground(defaultBackground);
        }
        // When present, this profile supplies name, avatar, sex, age, tag text and tag icon;
        // otherwise the room's own fields fill the same views and the tag stays hidden.
        MainCPRoomBean.OppositeUserInfoDto oppositeUserInfoDto = room.getOppositeUserInfoDto();
        // Stays empty unless the profile has areas or grades; its emptiness later decides tag
        // visibility and the title's top margin.
        String gameText = "";
        String iconUrl = "";
        //默认显示
        holder.nickName.setVisibility(View.VISIBLE);
        // Both views are reset on each bind because holders are reused across rows with different
        // data.
        holder.sexAgeLayout.setVisibility(View.VISIBLE);
        if (oppositeUserInfoDto != null) {
            holder.nickName.setText(oppositeUserInfoDto.getNickName());
            ImageLoader.loadImageWithPlaceholder(holder.avatar.getContext(), holder.avatar, oppositeUserInfoDto.getHeadImage(), R.drawable.default_circle_head);
            //性别/年龄
            holder.sexIcon.setVisibility(View.INVISIBLE);
            // Only the exact string "1" picks the male background; null or any other value falls
            // to the female one.
            if (TextUtils.equals("1", oppositeUserInfoDto.getSex())) {
                holder.sexAgeLayout.setBackgroundResource(R.drawable.sex_male_bg);
            } else {
                holder.sexAgeLayout.setBackgroundResource(R.drawable.sex_female_bg);
            }
            holder.ageText.setText(oppositeUserInfoDto.getAge());
            //品阶/地区
            if (!TextUtils.isEmpty(oppositeUserInfoDto.getAreas()) && !TextUtils.isEmpty(oppositeUserInfoDto.getGrades())) {
                // With areas "A" and grades "B" this yields "A · B"; with only one present, that
                // one is used alone.
                gameText = oppositeUserInfoDto.getAreas() + " · " + oppositeUserInfoDto.getGrades();
            } else if (!TextUtils.isEmpty(oppositeUserInfoDto.getAreas())) {
                gameText = oppositeUserInfoDto.getAreas();
            } else if (!TextUtils.isEmpty(oppositeUserInfoDto.getGrades())) {
                gameText = oppositeUserInfoDto.getGrades();
            }
            iconUrl = oppositeUserInfoDto.getIcon();
        } else {
            // Without a profile the room's own nickname is shown, the same value the host line
            // below uses.
            holder.nickName.setText(room.getNickName());
            if (TextUtils.equals("1", room.getSex())) {
                holder.sexAgeLayout.setBackgroundResource(R.drawable.sex_male_bg);
            } else {
                holder.sexAgeLayout.setBackgroundResource(R.drawable.sex_female_bg);
            }
            holder.ageText.setText(room.getAge());
            ImageLoader.loadImageWithPlaceholder(holder.avatar.getContext(), holder.avatar, room.getCover(), R.drawable.default_circle_head);
        }
        // The title follows the signed-in account's sex from AccountManager, not the room's: "1"
        // shows the boy room name, anything else the plain name.
        if ("1".equals(AccountManager.getInstance(activity).getSex())) {
            holder.desText.setText(room.getBoyRoomName());
        } else {
            holder.desText.setText(room.getName());
        }

        // These params are changed in place; both branches below set the margin, so a recycled
        // holder never keeps the previous row's value.
        RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams) holder.desText.getLayoutParams();
        if (!TextUtils.isEmpty(gameText)) {
            holder.gameTagLayout.setVisibility(View.VISIBLE);
            holder.gameTagText.setText(gameText);
            // Loaded with the Activity rather than the view context; iconUrl may be empty when the
            // profile has none.
            ImageLoader.loadImage(activity, holder.gameTagIcon, iconUrl);
            // With a tag visible the title sits 5 dips below it; without one it gets 10 dips.
            LayoutParams.topMargin = DensityUtils.dipToPx(5);
        } else {
            holder.gameTagLayout.setVisibility(View.GONE);
            // Text and icon are cleared so a recycled holder keeps no stale content behind the
            // hidden layout.
            holder.gameTagText.setText("");
            holder.gameTagIcon.setImageDrawable(null);
            LayoutParams.topMargin = DensityUtils.dipToPx(10);
        }

        holder.gameTagLayout.setBackground(gameTagBg);
        holder.hostNick.setText("主持人: " + room.getNickName());
        ImageLoader.loadImageWithPlaceholder(holder.hostAvatar.getContext(), holder.hostAvatar, room.getHeadImage(), R.drawable.default_circle_head);
        //房间状态
        if ("2".equals(room.getStatus())) {
            // Only status "2" shows the badge and loads live_ing; any other status hides it and
            // drops the image.
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusBg.setVisibility(View.VISIBLE);
            ImageLoader.loadResource(holder.statusIcon, R.drawable.live_ing);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
            holder.statusBg.setVisibility(View.GONE);
            holder.statusIcon.setImageDrawable(null);
        }
        // The listener captures this bind's room, and each bind replaces the previous listener, so
        // a tap opens the row currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Source "3" enters with argument 17 and logs under family_detail_cp; otherwise it
                // enters with argument 1 under main_cp.
                if ("3".equals(roomSource)) {
                    ChatRoomAudioActivity.enterRoomDirect(activity, room.getId(), 17);
                    ScreenLogger.of("family_detail_cp")
                            .logClick(room.getLogBaseEntity());
                } else {
                    //cp房
                    ChatRoomAudioActivity.enterRoomDirect(activity, room.getId(), 1);
                    ScreenLogger.of("main_cp")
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
        // Calls the base adapter method through super, because calling the adapter's own
        // onViewAttachedToWindow here would loop back into this method.
        super.onViewAttachedToWindow(holder);
        // Holders not yet bound have no room and produce no log.
        if (holder.room != null) {
            if ("3".equals(roomSource)) {
                ScreenLogger.of("family_detail_cp")
                        .logShow(holder.room.getLogBaseEntity());
            } else {
                //cp房
                ScreenLogger.of("main_cp")
                        .logShow(holder.room.getLogBaseEntity());
            }
        }
    }

    public void reportDetached(@NonNull ViewHolder holder) {
        // Mirrors reportAttached, so each show log is matched by a hide log under the same tag.
        super.onViewDetachedFromWindow(holder);
        if (holder.room != null) {
            if ("3".equals(roomSource)) {
                ScreenLogger.of("family_detail_cp")
                        .logHide(holder.room.getLogBaseEntity());
            } else {
                //cp房
                ScreenLogger.of("main_cp")
                        .logHide(holder.room.getLogBaseEntity());
            }
        }
    }

    /**
     * Caches child views once per holder and remembers the bound room for logging.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        MainCPRoomBean room;
        ImageView avatar;
        ImageView statusIcon;
        ImageView statusBg;
        TextView nickName;
        LinearLayout sexAgeLayout;
        ImageView sexIcon;
        TextView ageText;
        LinearLayout gameTagLayout;
        ImageView gameTagIcon;
        TextView gameTagText;
        TextView desText;
        ImageView hostAvatar;
        TextView hostNick;

        public ViewHolder(View itemView) {
            super(itemView);
            int screenWidth = ScreenUtils.getScreenWidth(AppContext.getContext());
            // Two cards share a row after 16+16+7 dips of spacing. On a 1080-px screen where those
            // 39 dips come to 117 px, the width is (1080 - 117) / 2 = 481 with integer division.
            int width = (screenWidth - DensityUtils.dipToPx(16 + 16 + 7)) / 2;
            // Height is fixed at 190 dips whatever the content.
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(width, DensityUtils.dipToPx(190)));
            avatar = itemView.findViewById(R.id.iv_avatar);
            statusIcon = itemView.findViewById(R.id.iv_status);
            statusBg = itemView.findViewById(R.id.iv_status_bg);
            nickName = itemView.findViewById(R.id.tv_nick_name);
            sexAgeLayout = itemView.findViewById(R.id.ll_sex_age);
            sexIcon = itemView.findViewById(R.id.iv_sex);
            ageText = itemView.findViewById(R.id.tv_age);
            gameTagLayout = itemView.findViewById(R.id.ll_cp_game);
            gameTagIcon = itemView.findViewById(R.id.iv_cp_game);
            gameTagText = itemView.findViewById(R.id.tv_cp_game);
            desText = itemView.findViewById(R.id.tv_cp_des);
            hostAvatar = itemView.findViewById(R.id.iv_host_avatar);
            hostNick = itemView.findViewById(R.id.tv_host_nick);
        }
    }
}
