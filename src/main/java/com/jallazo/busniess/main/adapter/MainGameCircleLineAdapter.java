/*
 * Binds game-circle entries into list rows showing an avatar, nickname, sex and age, a
 * declaration, a coloured game name and time stage, and tab-dependent actions. Tab type "1" shows
 * a play button and reports show, hide and click events to the woman-recommend screen logger
 * through the attach and detach hooks. Tab type "3" shows a delete action and the publish time.
 * Deleting goes through a confirm dialog and GameCircleApi, then tells the listener which position
 * to drop; the adapter itself never changes the list.
 */
package com.jallazo.busniess.main.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.busniess.chatroom.dialog.ConfirmDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.gamecircle.api.GameCircleApi;
import com.jallazo.busniess.gamecircle.bean.GameCircleDataBean;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.mine.manager.GameInviteManager;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.busniess.screenlog.ScreenLogger;
import com.jallazo.common.utils.ChatOpener;
import com.jallazo.lib.common.utils.ActivityNavigator;

import java.util.List;

public class MainGameCircleLineAdapter extends RecyclerView.Adapter {
    private GradientDrawable maskDrawable;
    private Activity activity;

    private String tabType;

    /**
     * Held by reference: for a deleted row to disappear, the listener must update this list and
     * notify the adapter, since getItemCount reads its size directly.
     */
    private List<GameCircleDataBean> gameList;

    private OnLineItemRemovedListener itemListener;

    /**
     * itemListener may be null; the delete success path checks it before calling.
     */
    public MainGameCircleLineAdapter(Activity activity, List<GameCircleDataBean> gameList, String tabType, OnLineItemRemovedListener itemListener) {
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
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_circle_line, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder(((ViewHolder) holder), position);
    }

    /**
     * Every visibility and listener is rewritten per call because holders are recycled.
     */
    public void bindItemViewHolder(@NonNull ViewHolder holder, int position) {
        holder.userStatusText.setBackground(maskDrawable);

        GameCircleDataBean gameCircle = gameList.get(position);
        holder.gameCircle = gameCircle;
        // Online value 2 shows the status image and background. Any other value hides them and
        // clears an image left by an earlier entry.
        if (2 == gameCircle.getOnline()) {
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.statusBgImage.setVisibility(View.VISIBLE);
            ImageLoader.loadResource(holder.statusImage, R.drawable.live_ing);
        } else {
            holder.statusImage.setVisibility(View.GONE);
            holder.statusBgImage.setVisibility(View.GONE);
            holder.statusImage.setImageDrawable(null);
        }

        ImageLoader.loadCircle(holder.avatarImage.getContext(), holder.avatarImage, gameCircle.getHeadImage(), R.drawable.default_circle_head);
        holder.nickNameText.setText(gameCircle.getNickName());

        // The flag passed on is true only when the sex string equals "1".
        holder.sexAgeView.setAgeAndSex(gameCircle.getAge(), "1".equals(gameCircle.getSex()));
        holder.leaveMessageText.setText(gameCircle.getDeclaration());
        holder.publishTimeText.setText(gameCircle.getPublicTimeTag());

        // Concatenating with "" turns a null name into the text "null" rather than failing.
        SpannableStringBuilder gameNameBuilder = new SpannableStringBuilder("" + gameCircle.getGameName());
        SpannableStringBuilder durationBuilder = new SpannableStringBuilder("" + gameCircle.getTimeStageName());
        //前景色
        ForegroundColorSpan colorSpanA = new ForegroundColorSpan(Color.parseColor(""));
        ForegroundColorSpan colorSpanB = new ForegroundColorSpan(Color.parseColor(""));
        //设置指定位置textview的前景色
        gameNameBuilder.setSpan(colorSpanA, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        durationBuilder.setSpan(colorSpanB, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.gameNameText.setText(gameNameBuilder);
        holder.gameDurationText.setText(durationBuilder);

        // All three tab-specific views are hidden first. Tab "1" then shows the play button, tab
        // "3" shows delete and publish time, and any other tab leaves all three hidden.
        holder.gamePlayButton.setVisibility(View.GONE);
        holder.gameDeleteText.setVisibility(View.GONE);
        holder.publishTimeText.setVisibility(View.GONE);
        if ("1".equals(tabType)) {
            // The show event is tracked on every bind in tab "1", so a row scrolled back into view
            // is counted again.
            EventTracker.trackShow("", "");
            holder.gamePlayButton.setVisibility(View.VISIBLE);
        } else if ("3".equals(tabType)) {
            holder.gameDeleteText.setVisibility(View.VISIBLE);
            holder.publishTimeText.setVisibility(View.VISIBLE);
        }
        // The status text shows only for online value 1, never together with the online-2 status
        // image.
        if (gameCircle.getOnline() == 1) {
            holder.userStatusText.setVisibility(View.VISIBLE);
        } else {
            holder.userStatusText.setVisibility(View.GONE);
        }
        // Unlike the grid cells, the avatar here always opens the user detail screen, whatever the
        // online value.
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString( "tagaccid", gameCircle.getAccid());
                bundle.putBoolean( "from_game_list", true);
                ActivityNavigator.startActivity(activity, UserDetailActivity.class, bundle);
            }
        });

        holder.gameDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("");
                // Deletion runs only after confirmation; cancelling just tracks an event.
                ConfirmDialog.create(holder.itemView.getContext(), "", 16, "dialog_from_game_circle_delete", new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void onCancel(String foreEventValue) {
                        EventTracker.trackCancel("");
                    }

                    @Override
                    public void onConfirm(String foreEventValue) {
                        EventTracker.trackClick("");
                        GameCircleApi.deleteGameCircle(gameCircle.getId(), new DataCallback() {
                            @Override
                            public void onCallback(Object data, String message) {
                                onResult((Boolean) data, message);
                            }

                            public void onResult(Boolean result, String msg) {
                                if (result) {
                                    if (itemListener != null) {
                                        // The position is read when the response arrives, not at
                                        // bind time, so it reflects moves since then. It is
                                        // RecyclerView.NO_POSITION (-1) if the holder is no longer
                                        // bound.
                                        itemListener.onItemRemoved(holder.getAdapterPosition());
                                    }
                                } else {
                                    // A failed delete only shows the message, and only when it is
                                    // non-empty.
                                    if (!TextUtils.isEmpty(msg)) {
                                        ToastUtil.show(msg);
                                    }
                                }
                            }
                        });
                    }
                }).show();
            }
        });

        holder.gamePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClickWithExtra("", "1");
                // Only tab "1" logs the click to the screen logger; the tracker event above fires
                // for every tab.
                if ("1".equals(tabType)) {
                    ScreenLogger.get("game_circle_woman_recommend").logClick(gameCircle.getLogBaseEntity());
                }
                GameInviteManager.getInstance().requestPlay(gameCircle.getAccid(), gameCircle.getId(), new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        // Any successful response opens the chat, whatever its Boolean value. The
                        // invite state is reset, a SingleChatActivity found on the stack is
                        // finished, and then the chat opens with the invite code, accid and
                        // nickname.
                        GameInviteManager.getInstance().resetState();
                        final Activity chatActivity = ActivityStack.findActivity(SingleChatActivity.class.getCanonicalName());
                        if (chatActivity != null)
                            chatActivity.finish();
                        ChatOpener.openChat(activity, gameCircle.getInviteCode(),
                                gameCircle.getAccid(), gameCircle.getNickName());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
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
        return gameList.size();
    }

    /**
     * Caches row views once per inflation and carries the last bound entry for the logging hooks.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        ImageView statusImage;
        ImageView statusBgImage;
        TextView userStatusText;
        TextView nickNameText;
        TextView publishTimeText;
        LiveSexAgeView sexAgeView;
        TextView leaveMessageText;
        TextView gameNameText;
        TextView gameDurationText;
        ImageView gamePlayButton;
        TextView gameDeleteText;

        GameCircleDataBean gameCircle;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.iv_avatar);
            statusImage = itemView.findViewById(R.id.iv_status);
            statusBgImage = itemView.findViewById(R.id.iv_status_bg);
            userStatusText = itemView.findViewById(R.id.tv_user_status);
            nickNameText = itemView.findViewById(R.id.tv_nick_name);
            publishTimeText = itemView.findViewById(R.id.tv_publish_time);
            sexAgeView = itemView.findViewById(R.id.lsav_sex_age);
            leaveMessageText = itemView.findViewById(R.id.tv_leave_message);
            gameNameText = itemView.findViewById(R.id.tv_game_name);
            gameDurationText = itemView.findViewById(R.id.tv_game_duration);
            gamePlayButton = itemView.findViewById(R.id.tv_game_play);
            gameDeleteText = itemView.findViewById(R.id.tv_game_del);
        }
    }

    /**
     * Called with the adapter position of a row whose deletion the API reported as successful.
     */
    public interface OnLineItemRemovedListener {
        void onItemRemoved(int index);
    }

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
        // Logs only for tab "1" and only once the holder has been bound; reportHide applies the
        // same check, so events pair up.
        if (holder.gameCircle != null && "1".equals(tabType)) {
            ScreenLogger.get("game_circle_woman_recommend").logShow(holder.gameCircle.getLogBaseEntity());
        }
    }

    public void reportHide(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder.gameCircle != null && "1".equals(tabType)) {
            ScreenLogger.get("game_circle_woman_recommend").logHide(holder.gameCircle.getLogBaseEntity());
        }
    }
}
