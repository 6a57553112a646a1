/*
 * Binds game-circle entries into fixed-size grid cells. Each cell shows an avatar, nickname, sex
 * and age, horizontal game-icon and tag strips, an optional voice clip and a play button. Binding
 * stores the entry on the holder, so the attach and detach hooks can report show and hide events
 * to the man-recommend screen logger when the tab type is "2". Depending on the online value, an
 * avatar tap enters a chat room or opens a user profile. The voice area toggles the shared
 * AudioPlayer singleton, and the play button asks GameInviteManager for a game and then either
 * notifies the listener or opens a chat.
 */
package com.jallazo.busniess.main.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.gamecircle.bean.GameCircleDataBean;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.audio.AudioPlayer;
import com.jallazo.busniess.mine.manager.GameInviteManager;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.busniess.screenlog.ScreenLogger;
import com.jallazo.common.imagepicker.utils.HDividerItemDecoration;
import com.jallazo.common.utils.ChatOpener;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter type, so every callback casts the holder to the nested
 * ViewHolder; any other holder type reaching this adapter would fail that cast.
 */
public class MainGameCircleGridAdapter extends RecyclerView.Adapter {
    private GradientDrawable tagMaskDrawable;
    private GradientDrawable tagMaskLeftDrawable;
    private GradientDrawable userStatusBgDrawable;

    private Activity activity;

    /**
     * Held by reference, not copied: getItemCount and binding read it directly, so a caller that
     * changes the list must notify the adapter before positions shift.
     */
    private List<GameCircleDataBean> gameList;

    private OnGridItemSelectedListener itemListener;

    /**
     * Compared against "2" to decide whether show, hide and play-click events go to the
     * game_circle_man_recommend screen logger.
     */
    private String tabType;

    /**
     * itemListener may be null; the play-button success path checks it before calling.
     */
    public MainGameCircleGridAdapter(Activity activity, List<GameCircleDataBean> gameList, String tabType, OnGridItemSelectedListener itemListener) {
        this.activity = activity;
        this.gameList = gameList;
        this.tabType = tabType;
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_circle_grid, parent, false));
    }

    @Override
    @SuppressLint("")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder(((ViewHolder) holder), position);
    }

    /**
     * Every view state is set on each call because holders are recycled: visibilities, adapters
     * and click listeners are all overwritten so nothing from a previous entry leaks into this
     * one.
     */
    @SuppressLint("")
    public void bindItemViewHolder(@NonNull ViewHolder holder, int position) {
        holder.gameTagMask.setBackground(tagMaskDrawable);
        holder.gameTagMaskLeft.setBackground(tagMaskLeftDrawable);
        holder.tagMaskLeft.setBackground(tagMaskLeftDrawable);
        holder.tagMaskRight.setBackground(tagMaskDrawable);

        GameCircleDataBean gameCircle = gameList.get(position);
        // Kept on the holder so reportExposure and reportHide log the entry currently shown; it
        // stays null until the holder is first bound.
        holder.gameCircle = gameCircle;

        holder.userStatusText.setBackground(userStatusBgDrawable);
        //游戏分类
        List<GameCircleDataBean.GameIcons> gameIcons = gameCircle.getGameIcons();
        // Only a null icon list hides the strip; an empty but non-null list still shows it, with
        // an adapter of zero items.
        if (gameIcons != null) {
            holder.gameTagList.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are built on each bind rather than reused from the
            // recycled holder.
            holder.gameTagList.setLayoutManager(new WrapContentLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            // At most one divider decoration is kept per strip. It is added only when there are
            // two or more icons and none exists yet, and the first one is removed when there is
            // one icon or none. For example, a recycled holder that showed three icons and is
            // rebound with one icon drops its divider.
            if (gameIcons.size() > 1) {
                if (holder.gameTagList.getItemDecorationCount() == 0) {
                    holder.gameTagList.addItemDecoration(new HDividerItemDecoration(DensityUtil2.dpToPx(3), 0));
                }
            } else {
                if (holder.gameTagList.getItemDecorationCount() > 0) {
                    holder.gameTagList.removeItemDecorationAt(0);
                }
            }
            GameTagAdapter adapter = new GameTagAdapter(gameIcons);
            holder.gameTagList.setAdapter(adapter);
        } else {
            holder.gameTagList.setVisibility(View.GONE);
        }
        //标签
        List<String> tags = gameCircle.getTags();
        // Same null rule as the icons: a null tag list hides the strip and both edge masks
        // together, and a non-null list shows all three.
        if (tags != null) {
            holder.userTagList.setVisibility(View.VISIBLE);
            holder.tagMaskLeft.setVisibility(View.VISIBLE);
            holder.tagMaskRight.setVisibility(View.VISIBLE);
            holder.userTagList.setLayoutManager(new WrapContentLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            if (tags.size() > 1) {
                if (holder.userTagList.getItemDecorationCount() == 0) {
                    holder.userTagList.addItemDecoration(new HDividerItemDecoration(DensityUtil2.dpToPx(3), 0));
                }
            } else {
                if (holder.userTagList.getItemDecorationCount() > 0) {
                    holder.userTagList.removeItemDecorationAt(0);
                }
            }
            GameUserTagAdapter adapter = new GameUserTagAdapter(tags);
            holder.userTagList.setAdapter(adapter);
        } else {
            holder.tagMaskLeft.setVisibility(View.GONE);
            holder.tagMaskRight.setVisibility(View.GONE);
            holder.userTagList.setVisibility(View.GONE);
        }

        ImageLoader.loadCircle(holder.avatarImage.getContext(), holder.avatarImage, gameCircle.getHeadImage(), R.drawable.default_circle_head);
        holder.nickNameText.setText(gameCircle.getNickName());

        // Online value 2 shows the status image and its background. Any other value hides both and
        // clears the image so a recycled holder does not keep it.
        if (2 == gameCircle.getOnline()) {
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.statusBgImage.setVisibility(View.VISIBLE);
            ImageLoader.loadResource(holder.statusImage, R.drawable.live_ing);
        } else {
            holder.statusImage.setVisibility(View.GONE);
            holder.statusBgImage.setVisibility(View.GONE);
            holder.statusImage.setImageDrawable(null);
        }
        // The flag passed on is true only when the sex string equals "1"; a null sex gives false.
        holder.sexAgeView.setAgeAndSex(gameCircle.getAge(), "1".equals(gameCircle.getSex()));

        // The status text shows only for online value 1, so it and the online-2 status image are
        // never visible together.
        if (gameCircle.getOnline() == 1) {
            holder.userStatusText.setVisibility(View.VISIBLE);
        } else {
            holder.userStatusText.setVisibility(View.GONE);
        }
        // Default text for the duration view. It is replaced with the entry's voice duration below
        // only when a voice signature exists; otherwise the voice area is hidden.
        holder.idleDurationText.setText("12''");
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClick("");
                // With online value 2 the tap enters the entry's room only if canEnterRoom allows
                // it, and does nothing otherwise. Every other value opens the user detail screen
                // with the entry's accid and a flag marking the game list as the source.
                if (2 == gameCircle.getOnline()) {
                    if (ChatRoomAudioActivity.canEnterRoom(gameCircle.getRoomId())) {
                        ChatRoomAudioActivity.enterRoom(activity, gameCircle.getRoomId(), 22);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString( "tagaccid", gameCircle.getAccid());
                    bundle.putBoolean( "from_game_list", true);
                    ActivityNavigator.startActivity(activity, UserDetailActivity.class, bundle);
                }
            }
        });

        // Captured as a final local so the click listener sees this bind's value and can return
        // early when it is empty.
        final String voiceSignature = gameCircle.getVoiceSignature();
        if (StringUtils.isEmpty(voiceSignature)) {
            holder.voiceLayout.setVisibility(View.GONE);
        } else {
            holder.voiceLayout.setVisibility(View.VISIBLE);
            // The duration is shown with two apostrophes appended; for example, a duration of 8
            // shows as 8''.
            holder.idleDurationText.setText(gameCircle.getVoiceDuration() + "''");
        }
        // Any bind stops audio the shared player is playing, so a cell scrolling into view ends a
        // clip started from another cell.
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stop();
        }
        holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(voiceSignature)) {
                    return;
                }
                EventTracker.trackClick("");
                // Toggles playback. If the shared player is playing anything, it is stopped and
                // the static icon restored. Otherwise the animated icon loads and the clip plays,
                // and the static icon returns when the player reports completion, whether or not
                // it succeeded.
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stop();
                    holder.voiceImage.setImageResource(R.drawable.ic_game_list_voice);
                } else {
                    ImageLoader.loadResource(holder.voiceImage, R.drawable.ic_game_list_anim_voice);
                    AudioPlayer.getInstance().play(gameCircle.getVoiceSignature(), new AudioPlayer.AudioPlayCallback() {
                        @Override
                        public void onComplete(Boolean isSuccess) {
                            holder.voiceImage.setImageResource(R.drawable.ic_game_list_voice);
                        }
                    });
                }
            }
        });
        EventTracker.trackShow("", "");
        holder.gamePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClickWithExtra("", "1");
                // Only tab type "2" logs the click to the screen logger; the tracker event above
                // is sent for every tab.
                if ("2".equals(tabType)) {
                    ScreenLogger.get("game_circle_man_recommend").logClick(gameCircle.getLogBaseEntity());
                }
                GameInviteManager.getInstance().requestPlay(gameCircle.getAccid(), gameCircle.getId(), new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        // True hands the entry to the listener. False resets the invite state,
                        // finishes a SingleChatActivity if one is on the activity stack, then
                        // opens a chat with the entry's invite code, accid and nickname.
                        if (data) {
                            if (itemListener != null) {
                                itemListener.onItemSelected(gameCircle);
                            }
                        } else {
                            GameInviteManager.getInstance().resetState();
                            final Activity chatActivity = ActivityStack.findActivity(SingleChatActivity.class.getCanonicalName());
                            if (chatActivity != null)
                                chatActivity.finish();
                            ChatOpener.openChat(activity, gameCircle.getInviteCode(),
                                    gameCircle.getAccid(), gameCircle.getNickName());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failed request only shows its message, and only when the message is
                        // non-empty.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on every call, so the list passed to the constructor must not be
        // null.
        return gameList.size();
    }

    /**
     * Caches the cell's views once per inflated item and carries the entry last bound to it for
     * the logging hooks.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView idleDurationText;
        TextView userStatusText;
        ImageView avatarImage;
        ImageView statusImage;
        ImageView statusBgImage;
        TextView nickNameText;
        LiveSexAgeView sexAgeView;
        RecyclerView gameTagList;
        View gameTagMask;
        View gameTagMaskLeft;
        RecyclerView userTagList;
        View tagMaskLeft;
        View tagMaskRight;
        ImageView gamePlayButton;
        LinearLayout voiceLayout;
        ImageView voiceImage;

        GameCircleDataBean gameCircle;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each cell is half of the screen width left after subtracting 39 dp, at a fixed 190
            // dp height. For example, if dpToPx(39) gives 117 px on a 1080 px screen, the width is
            // (1080 - 117) / 2 = 481 px after integer division. These params replace the inflated
            // width and height.
            int size2 = (ScreenUtils.getScreenWidth(AppContext.getContext()) - DensityUtil2.dpToPx(39)) / 2;
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(size2, DensityUtil2.dpToPx(190)));
            idleDurationText = itemView.findViewById(R.id.tv_idle_duration);
            userStatusText = itemView.findViewById(R.id.tv_user_status);
            avatarImage = itemView.findViewById(R.id.iv_avatar);
            statusImage = itemView.findViewById(R.id.iv_status);
            statusBgImage = itemView.findViewById(R.id.iv_status_bg);
            nickNameText = itemView.findViewById(R.id.tv_nick_name);
            sexAgeView = itemView.findViewById(R.id.lsav_sex_age);
            gameTagList = itemView.findViewById(R.id.rv_game_tag);
            gameTagMask = itemView.findViewById(R.id.v_game_tag_mask);
            gameTagMaskLeft = itemView.findViewById(R.id.v_game_tag_mask_left);
            userTagList = itemView.findViewById(R.id.rv_tag);
            tagMaskLeft = itemView.findViewById(R.id.v_tag_mask_left);
            tagMaskRight = itemView.findViewById(R.id.v_tag_mask_right);
            gamePlayButton = itemView.findViewById(R.id.iv_game_play);
            voiceLayout = itemView.findViewById(R.id.ll_voice);
            voiceImage = itemView.findViewById(R.id.iv_voice);
        }
    }

    /**
     * Called from the play-button flow only when GameInviteManager reports success with true.
     */
    public interface OnGridItemSelectedListener {
        void onItemSelected(GameCircleDataBean item);
    }

    /**
     * The attach and detach hooks delegate to the public report methods, which also call the
     * superclass hooks.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        reportExposure((ViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        reportHide((ViewHolder) holder);
    }

    //上报埋点
    public void reportExposure(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Nothing is logged for an unbound holder or for any tab other than "2"; reportHide
        // applies the same check, so show and hide events pair up.
        if (holder.gameCircle != null && "2".equals(tabType)) {
            ScreenLogger.get("game_circle_man_recommend").logShow(holder.gameCircle.getLogBaseEntity());
        }
    }

    public void reportHide(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.gameCircle != null && "2".equals(tabType)) {
            ScreenLogger.get("game_circle_man_recommend").logHide(holder.gameCircle.getLogBaseEntity());
        }
    }
}
