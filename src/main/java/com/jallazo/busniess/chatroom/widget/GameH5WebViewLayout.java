/*
 * Hosts three kinds of in-room game over one shared chat panel: a URL-loaded web game in a
 * ThirdGameWebView, a view loaded through GameManager, and a Dou Di Zhu table driven by
 * DouDiZhuManager. Each enter method records gameId and extraInfo, sets the mode flags, loads or
 * builds the game view, makes the layout visible and fills the chat from the show/hide listener or
 * from the room's stored messages. The close and stop buttons both go through onCloseClick, which
 * picks a confirmation dialog from the mode, the user's seat and gameRunning. Most ending paths
 * end in closeGame, which releases all three engines, resets the chat panel and flags, and hides
 * the layout. setRoomInfo must be called first, because every enter method does nothing while
 * liveInfo is null.
 */
package com.jallazo.busniess.chatroom.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppConfig;
import com.jallazo.business.report.bean.ErrorReport;
import com.jallazo.business.report.upload.ErrorReporter;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.common.dialog.DialogFactory;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.manager.BalanceManager;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.ActivityUtil;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.util.ResourceUtils2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.chatroom.bean.DouDiZhuPlayer;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.UpSeatInfo;
import com.jallazo.busniess.chatroom.chat.SimpleChatView;
import com.jallazo.busniess.chatroom.manager.AudioController;
import com.jallazo.busniess.chatroom.manager.DouDiZhuManager;
import com.jallazo.busniess.chatroom.manager.GameDataConverter;
import com.jallazo.busniess.chatroom.manager.GameManager;
import com.jallazo.busniess.chatroom.manager.GameWebUrls;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.busniess.chatroom.listener.DouDiZhuListener;
import com.jallazo.busniess.chatroom.listener.GameStateListener;
import com.jallazo.busniess.chatroom.dialog.CommonRoomDialog;
import com.jallazo.busniess.chatroom.game.GameEventListener;
import com.jallazo.busniess.chatroom.game.ThirdGameWebView;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.busniess.polling.PollingManager;
import com.jallazo.lib.common.util.NetworkUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for in-room games (H5 web games, Zego games and Dou Di Zhu) together with the game chat panel.
 */
public class GameH5WebViewLayout extends RelativeLayout {
    /**
     * Set by updateAudience when at least one avatar slot gets a real image and cleared by
     * closeGame; while false, tapping the audience row shows a toast instead of opening the
     * audience page.
     */
    private boolean hasAudience;

    /**
     * Created lazily by initGameWebView for URL games and destroyed and nulled in closeGame, so
     * each enterGame after a close gets a fresh web view.
     */
    private ThirdGameWebView gameWebView;
    /**
     * Re-entry guard for enterDouDiZhu while a load or start is in flight; every success and
     * failure callback of that flow clears it.
     */
    private boolean gameStarting;
    private String roomId;
    private LiveInfo liveInfo;
    /**
     * Id of the current game, sent with tracking events and game-state reports.
     */
    private String gameId;
    /**
     * Holds the gameType argument of the enter methods and is sent as the parameter of several
     * tracking events.
     */
    private String extraInfo;

    /**
     * Holds only the web view; gameContainer below holds views supplied by GameManager or
     * DouDiZhuManager. closeGame empties both.
     */
    private FrameLayout gameWebContainer;
    private FrameLayout gameContainer;
    private ImageView stopButton;
    private ImageView closeButton;
    private Activity activity;

    private ZegoGameWebTitleBar titleBar;
    private RelativeLayout chatLayout;

    private SimpleChatView chatView;
    private RelativeLayout inputLayout;
    private ImageView mikeIcon;

    private FrameLayout giftContainer;
    /**
     * Whether the chat panel is in its expanded state; toggleChatPanel flips it, and the Dou Di
     * Zhu ready callback and closeGame force it back to false.
     */
    private boolean chatExpanded;
    private TextView chatToggleText;
    /**
     * True only after enterZegoGame, false after enterGame and closeGame; onCloseClick uses it to
     * choose the quit or end dialogs over the stop or close paths, and isGameRunning reports it.
     */
    private boolean gameRunning;
    /**
     * One-shot latch for handleSeatLeave so repeated game-over callbacks act only once per game;
     * closeGame reopens it.
     */
    private boolean endRequested;

    /**
     * Set by enterDouDiZhu and cleared by closeGame; switches toggleChatPanel, onCloseClick,
     * addChatMessage and updateAudience to their Dou Di Zhu behaviour.
     */
    private boolean isDouDiZhuMode;
    private FrameLayout gift2Container;
    private ImageView gift2Icon;
    private LinearLayout douDiZhuBottom;
    private RelativeLayout gameMsgLayout;
    private ImageView gameMsgIcon;
    private ImageView gameMsgRedPoint;

    /**
     * Three avatar slots, filled in init in the order audience1, audience2, audience3, so index i
     * of the list passed to updateAudience maps to slot i+1.
     */
    private List<ImageView> audienceAvatars = new ArrayList<>();
    private RelativeLayout audienceLayout;

    /**
     * Main-looper handler for the delayed Dou Di Zhu start requests;
     * removeCallbacksAndMessages(null) in the start success path and in closeGame cancels any that
     * are still pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private OnGameEventListener gameEventListener;
    private OnGameShowHideListener gameShowHideListener;
    private int cornerRadius = DensityUtil2.dp2px(11);

    private Drawable background = DrawableUtils.createCornerDrawable(Color.parseColor(""),
            new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius}, 255);

    /**
     * Set by a confirm button just before it dismisses its dialog, so the shared dismiss listener
     * can tell a confirm from any other dismissal and skip the close report; every dismiss resets
     * it to false.
     */
    private boolean isQuitting;

    public GameH5WebViewLayout(Context context) {
        super(context);
        init(context);
    }

    public GameH5WebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameH5WebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Casts the context to Activity, so the layout can only be built with an Activity context; any
     * other context throws ClassCastException here. The layout starts GONE and only the enter
     * methods make it visible.
     */
    private void init(Context context) {
        activity = (Activity) context;
        inflate(context, R.layout.h5_game_container, this);
        setVisibility(GONE);
        closeButton = findViewById(R.id.iv_close);
        stopButton = findViewById(R.id.iv_stop);
        chatLayout = findViewById(R.id.chat_layout);
        gameWebContainer = findViewById(R.id.game_web_view);
        gameContainer = findViewById(R.id.game_container);
        inputLayout = findViewById(R.id.rlInput);
        chatView = findViewById(R.id.simpleChatView);
        titleBar = findViewById(R.id.zego_game_title_bar);
        ImageView giftButton = findViewById(R.id.iv_gift);
        giftContainer = findViewById(R.id.fl_gift);
        mikeIcon = findViewById(R.id.iv_mike);
        chatToggleText = findViewById(R.id.tv_examine);

        gift2Container = findViewById(R.id.fl_gift2);
        gift2Icon = findViewById(R.id.iv_gift2);

        douDiZhuBottom = findViewById(R.id.ll_dou_di_zhu_bottom);
        gameMsgLayout = findViewById(R.id.rl_game_msg);
        gameMsgIcon = findViewById(R.id.im_game_msg);
        gameMsgRedPoint = findViewById(R.id.im_game_msg_red_point);

        audienceLayout = findViewById(R.id.rl_dou_di_zhu_audience);
        ImageView audience3 = findViewById(R.id.im_audience3);
        ImageView audience2 = findViewById(R.id.im_audience2);
        ImageView audience1 = findViewById(R.id.im_audience1);
        // Slots are added in ascending order on purpose, so the first avatar in updateAudience
        // goes to audience1 even though the views are looked up in reverse order.
        audienceAvatars.add(audience1);
        audienceAvatars.add(audience2);
        audienceAvatars.add(audience3);

        GradientDrawable gd = DrawableUtils.createRoundDrawable(Color.parseColor(""), DensityUtil2.dp2px(360));
        giftContainer.setBackground(gd);

        ImageLoader.load(giftButton, ResourceUtils2.getDrawable(R.drawable.ic_room_gift));
        ImageLoader.load(gift2Icon, ResourceUtils2.getDrawable(R.drawable.dou_di_zhu_gift));

        chatToggleText.setOnClickListener(v -> toggleChatPanel());
        // Hides the Dou Di Zhu bottom bar and the unread dot, then forces chatExpanded to false so
        // the toggleChatPanel call that follows always takes its expand branch.
        gameMsgLayout.setOnClickListener(v -> {
            douDiZhuBottom.setVisibility(GONE);
            gameMsgRedPoint.setVisibility(GONE);
            chatExpanded = false;
            toggleChatPanel();
        });
        gift2Container.setOnClickListener(v -> {
            EventTracker.reportClick("");
            if (gameShowHideListener != null) {
                gameShowHideListener.onGiftClick();
            }
        });
        giftContainer.setOnClickListener(v -> {
            if (gameShowHideListener != null) {
                gameShowHideListener.onGiftClick();
            }
        });

        inputLayout.setOnClickListener(view -> {
            if (gameShowHideListener != null) {
                gameShowHideListener.onInputClick();
            }
        });
        // Passes the seat's current isCloseSpeak state to RoomApi.toggleMic; a user without a seat
        // in this room gets no request at all.
        mikeIcon.setOnClickListener(view -> {
            Seat seat = RoomManager.getInstance().getSeat(roomId, UserSession.getAccid());
            if (seat != null) {
                RoomApi.toggleMic(roomId, seat.getId(), seat.isCloseSpeak());
            }
        });
        // Both buttons share one handler; onCloseClick decides which dialog, if any, to show.
        closeButton.setOnClickListener(v -> onCloseClick());
        stopButton.setOnClickListener(view -> onCloseClick());

        // The audience row is only made visible by the Dou Di Zhu ready callback, which is reached
        // only after enterDouDiZhu checked liveInfo, so liveInfo is set whenever this URL is
        // built.
        audienceLayout.setOnClickListener(view -> {
            if (!hasAudience) {
                ToastUtil.show("");
                return;
            }
            H5Launcher launcher = new H5Launcher((Activity) getContext(),
                    ScreenUtils.getScreenHeight(getContext()), 1);
            // For example, room 100 with subLiveType 2, liveType 1 and level 3 appends
            // "?roomId=100&subLiveType=2&liveType=1&level=3&gameId=Landlords" to the audience base
            // URL.
            String audienceUrl = AppConfig.DOU_DI_ZHU_AUDIENCE_URL + "?roomId=" + liveInfo.getId() + "&subLiveType=" + liveInfo.getSubLiveType()
                    + "&liveType=" + liveInfo.getLiveType() + "&level=" + liveInfo.getGameLevel()
                    + "&gameId=Landlords";
            launcher.show(audienceUrl);
        });
    }

    /**
     * In Dou Di Zhu mode it swaps the chat panel and the bottom bar at once and sets the expanded
     * height of 272dp directly; in the other modes it animates the chat height between 125dp and
     * 272dp over 220 ms and flips chatExpanded before the animation starts.
     */
    private void toggleChatPanel() {
        if (isDouDiZhuMode) {
            if (chatExpanded) {
                chatExpanded = false;
                chatLayout.setVisibility(GONE);
                douDiZhuBottom.setVisibility(VISIBLE);
            } else {
                EventTracker.reportClick("");
                chatExpanded = true;
                chatLayout.setVisibility(VISIBLE);
                douDiZhuBottom.setVisibility(GONE);

                // Only the expand branch changes the text and icon; collapsing in this mode just
                // hides the panel, so its old label stays until closeGame or the next expand.
                chatToggleText.setText("");
                chatToggleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_game_chat_away, 0, 0, 0);
                chatLayout.getLayoutParams().height = DensityUtil2.dp2px(272);
                chatView.requestLayout();
                chatView.scrollToBottom();
            }
            return;
        }
        // The same LayoutParams object is changed on every animation frame; requestLayout on the
        // chat view is what makes each new height take effect.
        ViewGroup.LayoutParams params = chatLayout.getLayoutParams();
        ValueAnimator animator = new ValueAnimator();
        int endHeight;

        if (chatExpanded) {
            chatExpanded = false;
            chatToggleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_game_chat_expan, 0, 0, 0);
            chatToggleText.setText("");
            endHeight = DensityUtil2.dp2px(125);
            animator.setIntValues(DensityUtil2.dp2px(272), endHeight);
        } else {
            chatExpanded = true;
            chatToggleText.setText("");
            chatToggleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_game_chat_away, 0, 0, 0);
            endHeight = DensityUtil2.dp2px(272);
            animator.setIntValues(DensityUtil2.dp2px(125), endHeight);
        }

        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            params.height = value;
            chatView.requestLayout();
            // ValueAnimator delivers exactly the end value on its last frame, so the scroll runs
            // once when the size change finishes; collapsing from 272dp to 125dp, the last frame
            // reports dp2px(125) and triggers it.
            if (value == endHeight) {
                chatView.scrollToBottom();
            }
        });
        animator.setDuration(220);
        animator.start();

    }


    /**
     * Builds the web view only once per game; both containers are cleared first so no view left
     * from a GameManager or Dou Di Zhu game sits beside it. The polling flag switches the view to
     * a software layer.
     */
    private void initGameWebView() {
        if (gameWebView == null) {
            gameContainer.removeAllViews();
            gameWebContainer.removeAllViews();
            gameWebView = new ThirdGameWebView(activity);
            if (PollingConfig.getBoolean("polling_dialog_h5_hardware_switch_on_off", false)) {
                gameWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            gameWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            gameWebContainer.addView(gameWebView);
            // Bridges the web game's callbacks into tracking, closing, audio and mic control for
            // this room.
            gameWebView.setMOnGameEventListeners(new GameEventListener() {
                // Forwards the report with state "6"; the listener's third argument, named
                // waitTime, receives the game type here.
                @Override
                public void onReport(String gameId, String gameType) {
                    if (gameEventListener != null) {
                        gameEventListener.onGameEvent(gameId, "6", gameType);
                    }
                }

                // An empty message closes the game without a prompt; any other message is shown in
                // a non-cancelable dialog whose only button closes the game, so the user cannot
                // stay in a failed game.
                @Override
                public void onGameError(String msg) {
                    if (StringUtils.isEmpty(msg)) {
                        closeGame();
                        return;
                    }
                    if (!isOnMike()) {
                        EventTracker.reportShowWithParam("", extraInfo);
                    }

                    CommonDialog.Builder builder = DialogFactory.with(getContext()).newBuilder(getContext());
                    builder.setStyle(2);
                    builder.setTitle("");
                    builder.setTitleColor(Color.parseColor(""));
                    builder.setMessage(msg);
                    builder.setCancelable(false);
                    builder.setConfirmTextColor(Color.parseColor(""));
                    builder.setOnConfirmListener(new CommonDialog.DialogButtonListener() {
                        @Override
                        public void onClick(Dialog dialog, View view) {
                            closeGame();
                            if (!isOnMike()) {
                                EventTracker.reportClickWithParam("", extraInfo);
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }

                // Ignored unless the room audio is connected; state 1 unmutes the microphone and
                // any other value mutes it.
                @Override
                public void onMicStateChanged(int state) {
                    if (!RoomManager.getInstance().isAudioConnected(roomId)) {
                        return;
                    }
                    AudioController.getInstance().setMicMuted(state != 1);
                }

                // Also ignored without a room audio connection; despite the parameter name, a
                // value of 1 pauses remote audio and every other value resumes it.
                @Override
                public void onAudioStateChanged(int volume) {
                    if (!RoomManager.getInstance().isAudioConnected(roomId)) {
                        return;
                    }
                    if (volume == 1) {
                        AudioController.getInstance().pauseRemoteAudio();
                    } else {
                        AudioController.getInstance().resumeRemoteAudio();
                    }
                }
            });
        }
    }

    /**
     * Throws NullPointerException on a null argument; the stored liveInfo is what lets the enter
     * methods and seat checks run.
     */
    public void setRoomInfo(LiveInfo liveInfo) {
        roomId = liveInfo.getId();
        this.liveInfo = liveInfo;
    }

    /**
     * Passing -1 skips the first branch of updateMikeIcon, so the icon state comes only from the
     * room and seat checks.
     */
    public void refreshMikeIcon() {
        updateMikeIcon(-1);
    }

    public void updateMikeIcon(int mikeStatus) {
        if (mikeStatus == 1 && TextUtils.equals(gameId, "")) {
            mikeIcon.setVisibility(GONE);
            AudioController.getInstance().setGameMicLocked(true);
            return;
        }
        // Past the first check the icon is hidden when the user is not in the room or holds no
        // seat, and otherwise shows the on or off image from the seat's isCloseSpeak flag.
        if (!RoomManager.getInstance().isInRoom(roomId)) {
            mikeIcon.setVisibility(GONE);
            return;
        }
        Seat seat = RoomManager.getInstance().getSeat(roomId, UserSession.getAccid());
        if (seat != null) {
            mikeIcon.setVisibility(VISIBLE);
            mikeIcon.setImageResource(seat.isCloseSpeak() ? R.drawable.ic_room_mike_off : R.drawable.ic_room_mike_on);
        } else {
            mikeIcon.setVisibility(GONE);
        }
    }

    /**
     * Runs when the GameManager game asks the user to take a seat. After the seat check,
     * blind-date or couple rooms with a gender other than "0" and no up-mic cards on liveInfo
     * fetch the balance first: cards in that balance open a confirm dialog, none opens the charge
     * page. Every other case calls upMike at once.
     */
    private void tryUpMike() {
        if (liveInfo == null) {
            return;
        }

        // checkSeatAvailable returns true when no fitting empty seat exists and has already shown
        // a toast, so the flow stops here.
        if (checkSeatAvailable()) return;

        int goldNum = liveInfo.getUpMikeGoldNum();
        boolean isCard = liveInfo.getUpMikeCardNum() > 0;
        boolean isPaid = RoomManager.getInstance().isBlindDateRoom(liveInfo.getId()) || RoomManager.getInstance().isCoupleRoom(liveInfo.getId());
        boolean isPass = TextUtils.equals("0", UserSession.getGender());
        boolean isFree = isPaid && !isPass;
        if (!isCard && isFree) {
            BalanceManager.getInstance().requestBalance(new BalanceManager.BalanceListener() {
                @Override
                public void onBalanceLoaded(double goldCoin, int upMikeCardNum, int diamond) {
                    // The balance answer arrives asynchronously and the activity may be gone by
                    // then; no dialog is shown on a destroyed activity.
                    if (ActivityUtil.isDestroyed(activity)) {
                        return;
                    }
                    if (upMikeCardNum > 0) {
                        CommonRoomDialog upMikeDialog = CommonRoomDialog.create(getContext());
                        upMikeDialog.setTitle("是否上麦并加入游戏");
                        if (!PollingManager.isAuditMode() && !PollingManager.isCostHidden()) {
                            // The cost line is left out in audit mode or when costs are hidden.
                            upMikeDialog.setDesc("(上麦需要消耗" + goldNum + "");
                        }
                        upMikeDialog.setConfirmText("", Color.parseColor(""));
                        upMikeDialog.setCancelText("", Color.parseColor(""));
                        upMikeDialog.setConfirmCallback(new CommonRoomDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                // Seats are checked again on confirm because they may have filled
                                // while the dialog was open.
                                if (checkSeatAvailable()) return;
                                upMike();
                                dialog.dismiss();
                            }
                        });
                        upMikeDialog.show();
                    } else {
                        ChargeHelper.openCharge("");
                    }
                }
            });
        } else {
            upMike();
        }
    }

    /**
     * Returns true, after a toast, when the user cannot get a seat: blind-date and couple rooms
     * check for a free seat for the user's gender; owner-seat rooms let the room's accid or owner
     * accid take any empty seat and everyone else only guest seats; other rooms need any empty
     * seat. liveInfo must be non-null.
     */
    private boolean checkSeatAvailable() {
        if (RoomManager.getInstance().isBlindDateRoom(liveInfo.getId()) || RoomManager.getInstance().isCoupleRoom(liveInfo.getId())) {
            if (!RoomManager.hasEmptySeatForGender(liveInfo.getId(), UserSession.getGender())) {
                ToastUtil.showRes(R.string.current_no_empty_seat);
                return true;
            }
        } else {
            if (RoomManager.getInstance().isOwnerSeatMode(liveInfo.getId())) {
                boolean isMe = TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid())
                        || TextUtils.equals(UserSession.getAccid(), liveInfo.getOwnerAccid());
                if (isMe) {
                    if (!RoomManager.getInstance().hasEmptySeat(liveInfo.getId())) {
                        ToastUtil.showRes(R.string.current_no_empty_seat);
                        return true;
                    }
                } else {
                    if (!RoomManager.getInstance().hasEmptyGuestSeat(liveInfo.getId())) {
                        ToastUtil.showRes(R.string.current_no_empty_seat);
                        return true;
                    }
                }
            } else {
                if (!RoomManager.getInstance().hasEmptySeat(liveInfo.getId())) {
                    ToastUtil.showRes(R.string.current_no_empty_seat);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posts bus event 31 with a seat request only when the user has no seat in the room yet, and
     * marks a pending join on GameManager in both cases.
     */
    private void upMike() {
        if (liveInfo != null && RoomManager.getInstance().getSelfSeat(liveInfo.getId()) == null) {
            UpSeatInfo upSeatInfo = new UpSeatInfo();
            upSeatInfo.setMikeId("");
            upSeatInfo.setNeedToast(true);
            upSeatInfo.setSource("");
            upSeatInfo.setWheatType("2");
            AppEventBus.getInstance().post(31, upSeatInfo);
        }
        GameManager.getInstance().setPendingJoin(true);
    }

    /**
     * Used for a seated user with mike number 1 while a GameManager game runs. Confirm reports
     * state 3, closes the game, then turns the string from finishGame into a chat message for the
     * listener.
     */
    private void showQuitGameDialog() {
        EventTracker.reportShow("");
        CommonDialog.Builder builder = DialogFactory.with(getContext()).newBuilder(getContext());
        builder.setTitle("");
        builder.setTitleColor(Color.parseColor(""));
        builder.setMessage("是否结束游戏？");
        builder.setCancelTextColor(Color.parseColor("#BEBEBE"));
        builder.setConfirmTextColor(Color.parseColor(""));

        builder.setOnDismissListener(new CommonDialog.DismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal not caused by confirm, such as back or cancel, is tracked as a
                // close.
                if (!isQuitting) {
                    EventTracker.reportClose("");
                }
                isQuitting = false;
            }
        });
        builder.setOnNegativeListener(new CommonDialog.NegativeListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });

        builder.setOnConfirmListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                isQuitting = true;
                EventTracker.reportClickWithParam("", gameId);
                RoomApi.reportGameState(3, roomId, gameId);
                closeGame();
                String background = RoomManager.getInstance().finishGame();
                if (gameShowHideListener != null) {
                    gameShowHideListener.onChatMessage(GameDataConverter.toChatMessage(background));
                }
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Dou Di Zhu exit for users not in seat 1; confirm closes the game and calls finishGame,
     * discarding its result.
     */
    private void showExitGameDialog() {
        EventTracker.reportShow("");
        CommonDialog.Builder builder = DialogFactory.with(getContext()).newBuilder(getContext());
        builder.setTitle("");
        builder.setTitleColor(Color.parseColor(""));
        builder.setMessage("是否退出游戏？");
        builder.setCancelTextColor(Color.parseColor("#BEBEBE"));
        builder.setConfirmTextColor(Color.parseColor(""));

        builder.setOnDismissListener(new CommonDialog.DismissListener() {
            @Override
            public void onDismiss() {
                if (!isQuitting) {
                    EventTracker.reportClose("");
                }
                isQuitting = false;
            }
        });
        builder.setOnNegativeListener(new CommonDialog.NegativeListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });

        builder.setOnConfirmListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                isQuitting = true;
                EventTracker.reportClickWithParam("", gameId);
                closeGame();
                RoomManager.getInstance().finishGame();
                isOnMike();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Non-cancelable, so the user must confirm, which closes the game; handleSeatLeave shows it
     * when the host seat is empty or held by someone else.
     */
    public void showGameOverDialog() {
        EventTracker.reportShow("");
        CommonDialog.Builder builder = DialogFactory.with(getContext()).newBuilder(getContext());
        builder.setStyle(2);
        builder.setTitle("");
        builder.setTitleColor(Color.parseColor(""));
        builder.setMessage("本局游戏已结束，请重新加入");
        builder.setCancelable(false);
        builder.setConfirmTextColor(Color.parseColor(""));
        builder.setOnConfirmListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
                closeGame();
                EventTracker.reportClickWithParam("", gameId);
            }
        });
        builder.show();
    }

    /**
     * Shown to users not in seat 1 while a GameManager game runs. Both buttons close the game: the
     * negative one also notifies onGameQuit and does not set isQuitting, so its dismissal is
     * tracked as a close as well.
     */
    public void showEndGameConfirm() {
        EventTracker.reportShow("");
        EventTracker.reportShow("");
        EventTracker.reportShow("");
        CommonDialog.Builder builder = DialogFactory.with(getContext()).newBuilder(getContext());
        builder.setTitle("");
        builder.setTitleColor(Color.parseColor(""));
        builder.setMessage("是否结束游戏？");
        builder.setCancelText("");
        builder.setCancelTextColor(Color.parseColor("#BEBEBE"));
        builder.setConfirmText("");
        builder.setConfirmTextColor(Color.parseColor(""));
        builder.setOnDismissListener(new CommonDialog.DismissListener() {
            @Override
            public void onDismiss() {
                if (!isQuitting) {
                    EventTracker.reportClose("");
                }
                isQuitting = false;
            }
        });
        builder.setOnNegativeListener(new CommonDialog.NegativeListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                closeGame();
                if (gameShowHideListener != null) {
                    gameShowHideListener.onGameQuit();
                }
                EventTracker.reportClick("");
                dialog.dismiss();
            }
        });

        builder.setOnConfirmListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                isQuitting = true;
                EventTracker.reportClickWithParam("", gameId);
                EventTracker.reportClick("");
                closeGame();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Only tells the web game to stop; the views, flags and visibility stay until closeGame.
     */
    public void releaseGame() {
        if (gameWebView != null) {
            gameWebView.stopGame();
        }
    }

    /**
     * For a user in seat 1 during a URL game. Confirm stops the web game without calling
     * closeGame, so the layout stays visible.
     */
    private void showStopGameDialog() {
        EventTracker.reportClickWithParam("", extraInfo);
        EventTracker.reportShowWithParam("", extraInfo);
        CommonDialog.Builder builder = DialogFactory.with(getContext()).newBuilder(getContext());
        builder.setTitle("");
        builder.setTitleColor(Color.parseColor(""));
        builder.setMessage("是否结束游戏？");
        builder.setCancelTextColor(Color.parseColor("#BEBEBE"));
        builder.setConfirmTextColor(Color.parseColor(""));

        builder.setOnDismissListener(new CommonDialog.DismissListener() {
            @Override
            public void onDismiss() {
                if (!isQuitting) {
                    EventTracker.reportCloseWithParam("", extraInfo);
                }
                isQuitting = false;
            }
        });
        builder.setOnNegativeListener(new CommonDialog.NegativeListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });

        builder.setOnConfirmListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                isQuitting = true;
                EventTracker.reportClickWithParam("", extraInfo);
                if (gameWebView != null) {
                    gameWebView.stopGame();
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * The close button is always shown; the stop button is INVISIBLE rather than GONE for users
     * not in seat 1, so it keeps its space in the layout.
     */
    private void updateCloseButton() {
        closeButton.setVisibility(VISIBLE);
        if (isOnMike()) {
            stopButton.setVisibility(VISIBLE);
            EventTracker.reportShowWithParam("", extraInfo);
        } else {
            stopButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Starts a URL game. gameId and extraInfo are updated even when offline or without liveInfo,
     * in which case nothing else happens; gameRunning is false, so closing uses the stop or plain
     * close paths.
     */
    public void enterGame(String gameID, String gameType, String gameUrl) {
        gameRunning = false;
        gameId = gameID;
        extraInfo = gameType;
        titleBar.setVisibility(GONE);

        if (NetworkUtils.isConnected(activity)) {
            if (liveInfo == null) {
                return;
            }
            initGameWebView();
            setVisibility(VISIBLE);
            chatLayout.setVisibility(VISIBLE);
            // Example: with no gameUrl, roomId 42 and the user in seat 1, the loaded URL is the
            // GameWebUrls address for the game followed by "?roomId=42&master=1".
            int master = isOnMike() ? 1 : 0;
            String url = (StringUtils.isEmpty(gameUrl) ? GameWebUrls.getGameUrl(gameID) : gameUrl)
                    + "?roomId=" + roomId + "&master=" + master;
            gameWebView.loadUrl(url);
            if (gameShowHideListener != null) {
                chatView.setMessages(gameShowHideListener.getChatMessages());
            } else {
                chatView.loadRoomMessages(roomId);
            }
            updateCloseButton();

            // Report when the host seat or its user is missing on entering the game
            Seat seat = RoomManager.getInstance().getHostSeat(liveInfo.getId());
            String errorMsg;
            if (seat != null) {
                if (seat.getUser() == null) {
                    errorMsg = UserSession.getNickName() + ":" + UserSession.getUid() + "麦位用户信息为空~";
                } else {
                    errorMsg = "";
                }
            } else {
                errorMsg = liveInfo.getId() + "" + UserSession.getNickName() + ":" + UserSession.getUid() + "";
            }
            // errorMsg stays empty only when the host seat exists and has a user, so a report is
            // sent only for a missing seat or a seat without user data.
            if (!StringUtils.isEmpty(errorMsg)) {
                ErrorReport errorReport = new ErrorReport();
                errorReport.setType(28);
                errorReport.setAction("room_enter_game_error");
                errorReport.setExtra(isOnMike() + "" + url);
                errorReport.setMessage(errorMsg);
                ErrorReporter.report(errorReport);
            }
        }
    }

    /**
     * Loads a game view through GameManager. gameRunning is set to true before the load, and the
     * mic flag passed on comes from the room audio connection rather than from isOnMike.
     * onGameLoadStart and onGameLoadEnd bracket the load on both outcomes.
     */
    public void enterZegoGame(String gameID, String gameType, String gameCode) {
        if (liveInfo == null) {
            return;
        }
        gameRunning = true;
        gameId = gameID;
        extraInfo = gameType;
        boolean onMike = RoomManager.getInstance().isAudioConnected(liveInfo.getId());
        if (gameShowHideListener != null) {
            gameShowHideListener.onGameLoadStart();
        }

        GameManager.getInstance().loadGame(liveInfo.getId(), StringUtils.parseLong(gameCode), onMike, new ResultCallback<View>() {
            @Override
            public void onSuccess(View view) {
                if (gameShowHideListener != null) {
                    gameShowHideListener.onGameLoadEnd();
                }

                // A successful load that yields no view is treated as a failure and closes the
                // game.
                if (view == null) {
                    gameContainer.removeAllViews();
                    closeGame();
                } else {
                    chatLayout.setVisibility(VISIBLE);
                    setVisibility(VISIBLE);
                    gameContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    if (gameShowHideListener != null) {
                        chatView.setMessages(gameShowHideListener.getChatMessages());
                    } else {
                        chatView.loadRoomMessages(roomId);
                    }

                    // The title bar's own stop icon replaces the close and stop buttons in this
                    // mode, and its click goes through the same onCloseClick decision.
                    stopButton.setVisibility(INVISIBLE);
                    closeButton.setVisibility(GONE);
                    titleBar.setVisibility(VISIBLE);
                    titleBar.setData(liveInfo);

                    EventTracker.reportShow("");
                    titleBar.stopGameIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onCloseClick();
                            EventTracker.reportClickWithParam("", gameID);
                        }
                    });

                    refreshMikeIcon();
                    // State 2 is reported only after the view is attached.
                    RoomApi.reportGameState(2, roomId, gameID);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (gameShowHideListener != null) {
                    gameShowHideListener.onGameLoadEnd();
                }

                ErrorReport errorReport = new ErrorReport();
                errorReport.setType(28);
                errorReport.setAction("room_enter_zego_game_error");
                errorReport.setCode(String.valueOf(errorCode));
                errorReport.setMessage(gameID + "-" + gameCode + "" + errorMsg);
                ErrorReporter.report(errorReport);
                closeGame();
            }
        });

        // Registered right after the load request, not in its callback. Game over goes to
        // handleSeatLeave, up-mike requests to tryUpMike, and ready changes refresh the title bar.
        GameManager.getInstance().setGameStateListener(new GameStateListener() {
            @Override
            public void onGameOver() {
                handleSeatLeave();
            }

            @Override
            public void onRequestUpMike() {
                tryUpMike();
            }

            @Override
            public void onGameStarted() {
            }

            @Override
            public void onPlayerReadyChanged(boolean my, String account) {
                titleBar.updateReadyStatus(roomId, account, my);
            }

            // The ready value passed in is not used; the title bar is refreshed from GameManager's
            // own ready state, and only for accounts that hold a seat in this room.
            @Override
            public void onPlayerStateChanged(boolean ready, String account) {
                Seat seat = RoomManager.getInstance().getSeat(roomId, account);
                if (seat != null) {
                    boolean isReady = GameManager.getInstance().isPlayerReady(account);
                    titleBar.updateReadyStatus(roomId, account, isReady);
                }
            }

            // State 5 is reported only when the user became ready and holds seat 1.
            @Override
            public void onSelfReadyChanged(boolean ready) {
                if (ready && isOnMike()) {
                    RoomApi.reportGameState(5, roomId, gameID);
                }
            }
        });
    }

    /**
     * Starts Dou Di Zhu. The gameStarting guard drops calls while a start is in progress. The stop
     * button is shown to users not in seat 1, matching onCloseClick, which offers the exit dialog
     * only to them. Chat stays hidden until onGameReady shows the bottom bar, and any previous
     * table is released before loading.
     */
    public void enterDouDiZhu(String gameID, String gameType, String gameCode, List<DouDiZhuPlayer> seats, boolean checkGameState) {
        if (liveInfo == null) {
            return;
        }
        if (gameStarting) {
            return;
        }
        giftContainer.setVisibility(GONE);
        gameStarting = true;
        isDouDiZhuMode = true;
        gameId = gameID;
        extraInfo = gameType;
        if (gameShowHideListener != null) {
            gameShowHideListener.onGameLoadStart();
        }
        closeButton.setVisibility(GONE);
        if (isOnMike()) {
            stopButton.setVisibility(INVISIBLE);
        } else {
            stopButton.setVisibility(VISIBLE);
        }
        inputLayout.setBackgroundResource(R.drawable.room_bottom_input_dou_di_zhu_bg);
        chatLayout.setBackgroundResource(R.drawable.bg_chat_doudi_zhu_radiu_16_bg);
        titleBar.setVisibility(GONE);
        chatLayout.setVisibility(GONE);
        DouDiZhuManager.getInstance().release();
        gameContainer.removeAllViews();
        DouDiZhuManager.getInstance().setListener(new DouDiZhuListener() {
            @Override
            public void onGameClose() {
                closeGame();
            }

            @Override
            public void onGameReady() {
                chatExpanded = false;
                douDiZhuBottom.setVisibility(VISIBLE);
                audienceLayout.setVisibility(VISIBLE);
            }
        });
        // Captured before the load so the start step and both retry dialogs use the same host
        // flag.
        boolean isHost = RoomManager.getInstance().isSeatHost(liveInfo.getId(), UserSession.getAccid());
        DouDiZhuManager.getInstance().loadGame(liveInfo.getId(), liveInfo.getRtcToken(), seats, gameContainer, new ResultCallback<View>() {
            @Override
            public void onSuccess(View view) {
                if (gameShowHideListener != null) {
                    gameShowHideListener.onGameLoadEnd();
                }
                setVisibility(VISIBLE);
                RoomApi.reportEnterDouDiZhu(liveInfo.getId(), "" + liveInfo.getGameLevel());
                // Only the host with checkGameState starts the round; others just load the chat.
                // The parameter 3 goes to startGame as given.
                if (isHost && checkGameState) {
                    DouDiZhuManager.getInstance().startGame(3, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean started) {
                            if (gameShowHideListener != null) {
                                chatView.setMessages(gameShowHideListener.getChatMessages());
                            } else {
                                chatView.loadRoomMessages(roomId);
                            }
                            gameStarting = false;
                            // Cancels older delayed requests before queuing a new one, so at most
                            // one start request waits after a success; it fires 20000 ms, that is
                            // 20 seconds, later.
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(() -> RoomApi.requestStartDouDiZhu(liveInfo.getId(),
                                    "" + liveInfo.getGameLevel()), 20000L);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            gameStarting = false;
                            // Error 7202000 is not treated as a failure: the game stays open and
                            // the same delayed start request is queued. Any other code is
                            // reported, closes the game and offers a retry.
                            if (errorCode != 7202000) {
                                ToastUtil.show("");
                                ErrorReport errorReport = new ErrorReport();
                                errorReport.setType(35);
                                errorReport.setCode(String.valueOf(errorCode));
                                errorReport.setMessage(gameID + "-" + gameCode + ":开始游戏失败:" + errorMsg);
                                ErrorReporter.report(errorReport);
                                closeGame();
                                showRetryDialog(seats, isHost);
                            } else {
                                handler.postDelayed(() -> RoomApi.requestStartDouDiZhu(liveInfo.getId(),
                                        "" + liveInfo.getGameLevel()), 20000L);
                            }
                        }
                    });
                } else {
                    if (gameShowHideListener != null) {
                        chatView.setMessages(gameShowHideListener.getChatMessages());
                    } else {
                        chatView.loadRoomMessages(roomId);
                    }
                    gameStarting = false;
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                gameStarting = false;
                if (gameShowHideListener != null) {
                    gameShowHideListener.onGameLoadEnd();
                }
                ErrorReport errorReport = new ErrorReport();
                errorReport.setType(35);
                errorReport.setCode(String.valueOf(errorCode));
                errorReport.setMessage(gameID + "-" + gameCode + "" + errorMsg);
                ErrorReporter.report(errorReport);
                closeGame();
                showRetryDialog(seats, isHost);
            }
        });
    }

    /**
     * The second parameter receives the host flag from both callers. Cancel dismisses and, for the
     * host, sends the start request at once; retry calls enterDouDiZhu again with fixed ids and an
     * empty type, which passes the guard because gameStarting was already cleared.
     */
    private void showRetryDialog(List<DouDiZhuPlayer> seats, boolean checkGameState) {
        CommonDialog.Builder builder = DialogFactory.with(getContext()).newBuilder(getContext());
        builder.setTitle("");
        builder.setTitleColor(Color.parseColor(""));
        builder.setMessage("");
        builder.setCancelTextColor(Color.parseColor("#BEBEBE"));
        builder.setConfirmTextColor(Color.parseColor(""));
        builder.setOnNegativeListener(new CommonDialog.NegativeListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
                if (checkGameState) {
                    RoomApi.requestStartDouDiZhu(liveInfo.getId(), liveInfo.getGameLevel() + "");
                }
            }
        });
        builder.setOnConfirmListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
                enterDouDiZhu("Landlords", "", "Landlords", seats, checkGameState);
            }
        });
        builder.show();
    }

    /**
     * Runs on game over. The latch stops repeat calls until closeGame. A missing host seat or user
     * shows the game-over dialog; when the current user holds the host seat, the game reports
     * state 3 and closes without a prompt; anyone else sees the dialog.
     */
    public void handleSeatLeave() {
        if (endRequested) {
            return;
        }
        endRequested = true;
        Seat seat = RoomManager.getInstance().getHostSeat(roomId);
        if (seat == null || seat.getUser() == null) {
            showGameOverDialog();
            return;
        }

        boolean isMe = TextUtils.equals(UserSession.getAccid(), seat.getUser().getAccid());
        if (isMe) {
            RoomApi.reportGameState(3, roomId, gameId);
            closeGame();
        } else {
            showGameOverDialog();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * True only for a visible GameManager game, because URL and Dou Di Zhu games leave gameRunning
     * false.
     */
    public boolean isGameRunning() {
        return getVisibility() == VISIBLE && gameRunning;
    }

    /**
     * Title seats are refreshed only while a GameManager game is showing, since only that mode
     * shows the title bar.
     */
    public void updateTitle(String gameName) {
        if (isGameRunning()) {
            titleBar.refreshSeats(gameName);
        }
    }

    /**
     * Messages are dropped while the layout is hidden; the list scrolls only when the chat panel
     * is visible, and in Dou Di Zhu mode a collapsed chat gets the unread dot instead.
     */
    public void addChatMessage(ChatMessage chatMessage) {
        if (isShowing()) {
            chatView.addMessage(chatMessage);
            if (chatLayout.getVisibility() == VISIBLE) {
                chatView.scrollToBottom();
            }

            if (isDouDiZhuMode && !chatExpanded) {
                if (gameMsgRedPoint.getVisibility() == GONE) {
                    gameMsgRedPoint.setVisibility(VISIBLE);
                }
            }
        }
    }

    public void setOnGameEventListener(OnGameEventListener gameEventListener) {
        this.gameEventListener = gameEventListener;
    }

    /**
     * The third argument is named waitTime, but the web game's report path passes the game type in
     * it.
     */
    public interface OnGameEventListener {
        void onGameEvent(String gameId, String state, String waitTime);
    }

    /**
     * Example: two avatars fill slots one and two, the third shows the empty image and hasAudience
     * becomes true; a null or empty list empties all three slots and leaves it false. Calls
     * outside Dou Di Zhu mode are ignored.
     */
    public void updateAudience(List<String> avatars) {
        if (!isDouDiZhuMode) {
            return;
        }
        hasAudience = false;
        for (int i = 0; i < audienceAvatars.size(); i++) {
            ImageView imageView = audienceAvatars.get(i);
            if (avatars == null || avatars.size() <= i) {
                imageView.setImageResource(R.drawable.dou_di_zhu_audience__empty_bg);
            } else {
                hasAudience = true;
                ImageLoader.loadWithPlaceholder(imageView.getContext(), imageView, avatars.get(i), R.drawable.dou_di_zhu_audience__empty_bg);
            }
        }
    }

    public void setOnGameShowHideListener(OnGameShowHideListener gameShowHideListener) {
        this.gameShowHideListener = gameShowHideListener;
    }

    /**
     * getChatMessages seeds the chat when a game is shown, and onGameLoadStart and onGameLoadEnd
     * bracket the GameManager and Dou Di Zhu loads.
     */
    public interface OnGameShowHideListener {
        void onInputClick();

        void onGiftClick();

        void onChatMessage(ChatMessage chatMessage);

        void onGameQuit();

        void onGameLoadStart();

        void onGameLoadEnd();

        List<ChatMessage> getChatMessages();
    }

    /**
     * In Dou Di Zhu mode, seat-1 users get no action and others the exit dialog. Otherwise seat-1
     * users get the quit dialog for a running GameManager game and the stop dialog for a URL game;
     * other users get the end confirmation or, for a URL game, an immediate close.
     */
    public void onCloseClick() {
        if (isDouDiZhuMode) {
            if (!isOnMike()) {
                showExitGameDialog();
            }
            return;
        }

        if (isOnMike()) {
            if (gameRunning) {
                showQuitGameDialog();
            } else {
                showStopGameDialog();
            }
        } else {
            if (gameRunning) {
                showEndGameConfirm();
            } else {
                closeGame();
            }
        }
    }

    /**
     * True only when the seat found for the current user has mike number 1; no seat counts as
     * false.
     */
    private boolean isOnMike() {
        Seat seat = RoomManager.getInstance().getSeat(roomId, UserSession.getUid());
        return seat != null && seat.getMikeNo() == 1;

    }

    /**
     * Only the GameManager game is paused; the web view and the Dou Di Zhu table are not touched.
     */
    public void pauseGame() {
        GameManager.getInstance().onPause();
    }

    public void resumeGame() {
        GameManager.getInstance().onResume();
    }


    /**
     * Tears down every game type at once, so it can be called whatever mode is active. Errors are
     * printed and swallowed, and the finally block still resets the main flags and restores the
     * microphone state.
     */
    public void closeGame() {
        try {
            hasAudience = false;
            // The exit report has to run before isDouDiZhuMode is cleared further down, or it
            // would never be sent.
            if (isDouDiZhuMode && liveInfo != null) {
                RoomApi.reportExitDouDiZhu(liveInfo.getId(), liveInfo.getGameLevel() + "");
            }
            handler.removeCallbacksAndMessages(null);
            DouDiZhuManager.getInstance().release();
            GameManager.getInstance().stopGame();
            GameManager.getInstance().release();
            gameWebContainer.removeAllViews();
            gameContainer.removeAllViews();
            chatView.clear();
            giftContainer.setVisibility(VISIBLE);
            audienceLayout.setVisibility(GONE);
            chatLayout.setBackgroundResource(R.drawable.bg_chat_radiu_16_bg);
            inputLayout.setBackgroundResource(R.drawable.room_bottom_input_bg);
            // Returns the chat to its collapsed 125dp height and icon, matching chatExpanded
            // false, so the next animated toggle starts from 125dp.
            chatLayout.getLayoutParams().height = DensityUtil2.dp2px(125);
            chatToggleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_game_chat_expan, 0, 0, 0);
            chatToggleText.setText("");
            chatExpanded = false;
            gameRunning = false;
            endRequested = false;
            isDouDiZhuMode = false;
            setVisibility(GONE);
            // The web view is stopped and destroyed after it has left its container, and the field
            // is nulled so initGameWebView builds a new one next time.
            if (gameWebView != null) {
                gameWebView.stopLoading();
                gameWebView.removeAllViews();
                gameWebView.destroy();
                gameWebView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            chatExpanded = false;
            gameRunning = false;
            endRequested = false;
            // The web game's mic callbacks can mute or unmute the microphone, so the mute state is
            // set back from the user's seat, and the game mic lock is released after the game.
            Seat seat = RoomManager.getInstance().getSeat(roomId, UserSession.getAccid());
            if (seat != null) {
                AudioController.getInstance().setMicMuted(seat.isCloseSpeak());
            }
            GameWebUrls.setPlayingGame("");
            AudioController.getInstance().setGameMicLocked(false);
        }
    }

}
