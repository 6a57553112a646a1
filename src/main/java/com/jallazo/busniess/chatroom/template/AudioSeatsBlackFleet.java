/*
 * Drives a room seat area with ten seat views, a game-team panel with one action button, and a
 * horizontal strip of audience members. initViews inflates the layout, registers the seats, wires
 * the scroll toggle, action button and audience count, then loads the first audience page.
 * bindCarTeam (or setData) stores the room's CarTeamInfo in teamInfo, fills the panel, and calls
 * updateActionButton, which picks the button's text and background from status 1, 2 or 3 and the
 * user's role. The click handler reads the same teamInfo to open game selection, send chat notices
 * or call the start and end APIs. A status-3 countdown sets countdownFinished, which gates the
 * owner's end request, and static timestamps on RoomManager limit reminder and invite messages to
 * one per 60 seconds.
 */
package com.jallazo.busniess.chatroom.template;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.ActivityUtil;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.widget.HorizontalFadingRecyclerView;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.chatroom.adapter.AudioCpLowerSeatMemberAdapter;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.CarTeamInfo;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.chatroom.bean.UpSeatInfo;
import com.jallazo.busniess.chatroom.manager.GameDataConverter;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.busniess.chatroom.dialog.LiveOnlineUserDialog;
import com.jallazo.busniess.chatroom.dialog.FleetGoldDialog;
import com.jallazo.busniess.chatroom.dialog.GameSelectDialog;
import com.jallazo.busniess.chatroom.seat.AbstractSeatView;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.busniess.chatroom.widget.ScrollStateScrollView;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.common.view.widget.CustomChronometer;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏车队座位布局
 */
public class AudioSeatsBlackFleet extends SeatsLayout {
    private ImageView gameCover;
    private TextView levelText;
    private TextView areaText;
    /**
     * Serves as the panel's action button and, for the owner during status 3, as the countdown
     * display; release stops it.
     */
    private CustomChronometer countdownView;
    private TextView gameInfoText;
    private TextView emptyDescText;
    /**
     * Last CarTeamInfo taken from a LiveInfo in bindCarTeam; it is null until then, and the click
     * handler and countdown listener both check for null before reading it.
     */
    private CarTeamInfo teamInfo;
    private TextView lowerSeatNumText;

    /**
     * The adapter holds this same list, so updateAudience changes it in place and then notifies
     * the adapter instead of handing over a new list.
     */
    private List<AudienceUser> audienceList;
    private AudioCpLowerSeatMemberAdapter lowerSeatAdapter;

    public AudioSeatsBlackFleet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSeatsBlackFleet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioSeatsBlackFleet(Context context, String type, int maxSeatCount) {
        super(context, type, maxSeatCount);
    }

    /**
     * 座位布局淡入显示
     */
    @Override
    public void fadeIn() {
        // Always starts from alpha 0, so a layout that is already visible briefly disappears and
        // then fades back in over 250 ms.
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        fadeAnim.setDuration(250);
        fadeAnim.start();
    }

    protected ScrollStateScrollView scrollView;
    protected AbstractSeatView seat4;
    protected AbstractSeatView seat5;
    protected AbstractSeatView seat6;
    protected AbstractSeatView seat7;
    protected AbstractSeatView seat8;
    protected AbstractSeatView seat9;
    /**
     * -1 until an edge is reported or the toggle is clicked; after that it holds View.FOCUS_DOWN
     * or View.FOCUS_UP, and each toggle click stores and scrolls in the other direction.
     */
    private int scrollState = -1;
    /**
     * Becomes true once the status-3 end time has passed, either when bindCarTeam computes it or
     * when the countdown reaches zero; the owner's end request is ignored while it is false, and
     * status 1 resets it.
     */
    private boolean countdownFinished = false;

    @Override
    protected void initViews() {
        // Attaches the inflated layout to this view, so every id looked up below must exist in
        // that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout_black_fleet, this, true);
        scrollView = findViewById(R.id.scroll_view);
        final TextView scrollStateText = findViewById(R.id.tv_scroll_state);
        seat0 = findViewById(R.id.seat0);
        seat1 = findViewById(R.id.seat1);
        seat2 = findViewById(R.id.seat2);
        seat3 = findViewById(R.id.seat3);
        seat4 = findViewById(R.id.seat4);
        seat5 = findViewById(R.id.seat5);
        seat6 = findViewById(R.id.seat6);
        seat7 = findViewById(R.id.seat7);
        seat8 = findViewById(R.id.seat8);
        seat9 = findViewById(R.id.seat9);
        // The add order sets each seat's position in the inherited seats list: index n holds
        // seatN, from 0 to 9.
        seats.add(seat0);
        seats.add(seat1);
        seats.add(seat2);
        seats.add(seat3);
        seats.add(seat4);
        seats.add(seat5);
        seats.add(seat6);
        seats.add(seat7);
        seats.add(seat8);
        seats.add(seat9);

        gameCover = findViewById(R.id.iv_game_cover);
        levelText = findViewById(R.id.tv_level);
        areaText = findViewById(R.id.tv_area);
        countdownView = findViewById(R.id.tv_confirm);
        gameInfoText = findViewById(R.id.tv_game_info);
        emptyDescText = findViewById(R.id.tv_empty_desc);


        // Gives the game info line a left-to-right fade of one blue colour, from alpha 0x66 to
        // alpha 0x1A.
        gameInfoText.setBackground(DrawableUtils.createGradient(DensityUtil2.dp(9), new int[]{0x66378ADE, 0x1A378ADE}, GradientDrawable.Orientation.LEFT_RIGHT));

        // Keeps the toggle icon and scrollState in step when the user scrolls by hand to either
        // edge.
        scrollView.setOnScrollChangedListener(new ScrollStateScrollView.ScrollStateListener() {
            @Override
            public void onAtTop() {
                scrollStateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_seat_close);
                scrollState = View.FOCUS_DOWN;
            }

            @Override
            public void onAtBottom() {
                scrollStateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_seat_open);
                scrollState = View.FOCUS_UP;
            }
        });
        scrollStateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The -1 case counts as FOCUS_UP, so the first click before any edge is reported
                // scrolls to the bottom.
                if (scrollState == -1 || scrollState == View.FOCUS_UP) {
                    scrollState = View.FOCUS_DOWN;
                    scrollView.fullScroll(scrollState);
                    scrollStateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_seat_close);
                } else if (scrollState == View.FOCUS_DOWN) {
                    scrollState = View.FOCUS_UP;
                    scrollView.fullScroll(scrollState);
                    scrollStateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_seat_open);
                }
            }
        });

        // Dispatches on the bound team status and on whether the user owns the room; clicks before
        // any bindCarTeam, or after one with no team info, do nothing.
        countdownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teamInfo == null) {
                    return;
                }
                int status = teamInfo.getStatus();
                // Ownership is checked on every click instead of being cached, so it follows
                // changes in RoomManager.
                boolean isOwner = RoomManager.getInstance().isOwner(getRoomId(), UserSession.getAccid());
                if (status == 1) {
                    if (isOwner) {
                        EventTracker.trackClick("");
                        GameSelectDialog dialog = new GameSelectDialog(getContext());
                        dialog.open(getRoomId(), new GameSelectDialog.OnGameSelectedListener() {
                            @Override
                            public void onGameSelected(String level, String area, String levelName, RoomGameBean gameBean) {
                                if (messageSender != null) {
                                    ChatMessage message = GameDataConverter.buildMessage(
                                            getRoomId(),
                                            UserSession.getNickName() + "" + gameBean.getName() + " " + level +
                                                    " " + (StringUtils.isEmpty(area) ? "" : area + "") + levelName,
                                            "创建了游戏车队",
                                            1
                                    );
                                    messageSender.send(message);
                                }
                            }
                        });
                    } else {
                        EventTracker.trackClick("");
                        // Sends the reminder only when more than 60000 ms have passed since
                        // RoomManager.lastTipTime, which is static and shared. A tip sent at
                        // 100000 ms blocks a click at 130000 ms (30000 ms gap) but allows one at
                        // 170000 ms.
                        if (messageSender != null && (SystemClock.elapsedRealtime() - RoomManager.lastTipTime > 60000)) {
                            ChatMessage message = GameDataConverter.buildMessage(
                                    getRoomId(),
                                    UserSession.getNickName() + " 提醒主持创建车队，组队开黑~",
                                    "提醒主持创建车队，组队开黑~",
                                    3
                            );
                            messageSender.send(message);
                            RoomManager.lastTipTime = SystemClock.elapsedRealtime();
                        }
                    }
                } else if (status == 2) {
                    if (isOwner) {
                        // The loading indicator is hidden in both callbacks, so a failed request
                        // does not leave it showing.
                        showLoading();
                        RoomApi.startCarTeam(getRoomId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                hideLoading();
                                // Casts the context to Activity, so this view must be created with
                                // an Activity context; after a destroy, no departure message is
                                // sent.
                                if (ActivityUtil.isDestroyed((Activity) getContext())) {
                                    return;
                                }
                                if (messageSender != null) {
                                    ChatMessage message = GameDataConverter.buildMessage(
                                            getRoomId(),
                                            UserSession.getNickName() + " 的游戏车队已发车",
                                            "的游戏车队已发车",
                                            4
                                    );
                                    messageSender.send(message);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String message) {
                                ToastUtil.show(message);
                                hideLoading();
                            }
                        });
                    } else {
                        // Non-owners who are already in the host's team get no action while the
                        // team is forming; everyone else goes through checkCarTeamStatus.
                        if (RoomManager.getInstance().isHostTeam(getRoomId())) {
                            return;
                        }
                        EventTracker.trackClick("");
                        checkCarTeamStatus();
                    }
                } else if (status == 3) {
                    if (isOwner) {
                        // The owner can end the round only after the countdown has finished;
                        // earlier clicks return without a request.
                        if (!countdownFinished) {
                            return;
                        }
                        showLoading();
                        RoomApi.endCarTeam(getRoomId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                hideLoading();
                            }

                            @Override
                            public void onFailure(int errorCode, String message) {
                                ToastUtil.show(message);
                                hideLoading();
                            }
                        });
                    } else if (RoomManager.getInstance().isHostTeam(getRoomId())) {
                        showLoading();
                        RoomApi.endCarTeam(getRoomId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                hideLoading();
                            }

                            @Override
                            public void onFailure(int errorCode, String message) {
                                ToastUtil.show(message);
                                hideLoading();
                            }
                        });
                    }
                }
            }
        });

        HorizontalFadingRecyclerView lowerSeatRecycler = findViewById(R.id.rv_lower_seat);
        lowerSeatNumText = findViewById(R.id.tv_lower_seat_num);
        GradientDrawable bg = DrawableUtils.createSolidRound(Color.parseColor(""), DensityUtil2.dp(14));
        lowerSeatNumText.setBackground(bg);

        lowerSeatNumText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveOnlineUserDialog createTeamDialog = new LiveOnlineUserDialog(getContext());
                createTeamDialog.showForRoom(getRoomId(), "1");
            }
        });
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(WrapContentLinearLayoutManager.HORIZONTAL);
        lowerSeatRecycler.setLayoutManager(layoutManager);
        audienceList = new ArrayList<>();
        lowerSeatAdapter = new AudioCpLowerSeatMemberAdapter(audienceList);
        lowerSeatRecycler.setAdapter(lowerSeatAdapter);

        loadAudience();
    }

    /**
     * Reads the team from RoomManager's cached LiveInfo rather than the teamInfo field, so it uses
     * the latest room data; it returns silently when there is no info or the user is already in
     * the host team.
     */
    public void checkCarTeamStatus(){
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(getRoomId());
        if (liveInfo == null) {
            return;
        }
        if (RoomManager.getInstance().isHostTeam(getRoomId())) {
            return;
        }
        CarTeamInfo teamInfo2 = liveInfo.getCarTeamInfo();
        if (teamInfo2 == null) {
            return;
        }
        if (teamInfo2.getStatus() == 1) {
            // Only a user whose account differs from the room's account sends the reminder, under
            // the same 60-second throttle as the button.
            if (!TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid())) {
                EventTracker.trackClick("");
                if (messageSender != null && (SystemClock.elapsedRealtime() - RoomManager.lastTipTime > 60000)) {
                    ChatMessage message = GameDataConverter.buildMessage(
                            getRoomId(),
                            UserSession.getNickName() + " 提醒主持创建车队，组队开黑~",
                            "提醒主持创建车队，组队开黑~",
                            3
                    );
                    messageSender.send(message);
                    RoomManager.lastTipTime = SystemClock.elapsedRealtime();
                }
            }
        } else if (teamInfo2.getStatus() == 3) {
            ToastUtil.show("房间游戏中，请等待下一轮游戏车队");
        } else {
            // For status 2 or any other value except 1 and 3: a user whose gender value is "0"
            // posts an up-seat request (event 31, wheat type "2") on the app event bus, and anyone
            // else sees a dialog with the team's gold amount.
            if (TextUtils.equals("0", UserSession.getGender())) {
                UpSeatInfo upSeatInfo = new UpSeatInfo();
                upSeatInfo.setMikeId("");
                upSeatInfo.setNeedToast(true);
                upSeatInfo.setSource("");
                upSeatInfo.setWheatType("2");
                AppEventBus.getInstance().post(31, upSeatInfo);
            } else {
                FleetGoldDialog dialog = FleetGoldDialog.create(getContext());
                dialog.setGoldNum(teamInfo2.getGoldNum());
                dialog.show();
            }
        }
    }

    /**
     * The same as bindCarTeam without invite messages, for plain data refreshes.
     */
    public void setData(LiveInfo liveInfo) {
        bindCarTeam(liveInfo, false);
    }

    /**
     * notifyInvite lets a status-2 refresh post an invite message for non-owners outside the host
     * team; setData and the countdown pass false.
     */
    public void bindCarTeam(LiveInfo liveInfo, boolean notifyInvite) {
        if (liveInfo == null) {
            return;
        }
        // Overwritten on every call, so a LiveInfo without team info leaves teamInfo null and the
        // panel keeps its previous content.
        teamInfo = liveInfo.getCarTeamInfo();
        if (teamInfo == null) {
            return;
        }
        String gradeName = teamInfo.getGradesName();
        String area = teamInfo.getMakeTeamAsk();
        // 游戏等级
        String gameInfo1 = "";
        // The empty message appears only when both values are empty; if either one exists, both
        // text views are shown, with an empty string in place of the missing value.
        if (StringUtils.isEmpty(gradeName) && StringUtils.isEmpty(area)) {
            levelText.setVisibility(View.INVISIBLE);
            areaText.setVisibility(View.INVISIBLE);
            gameCover.setVisibility(View.INVISIBLE);
            emptyDescText.setVisibility(View.VISIBLE);
            emptyDescText.setText("暂无游戏信息");
        } else {
            levelText.setVisibility(View.VISIBLE);
            areaText.setVisibility(View.VISIBLE);
            gameCover.setVisibility(View.VISIBLE);
            emptyDescText.setVisibility(View.GONE);
            ImageLoader.display(getContext(), gameCover, teamInfo.getGameIcon());
            if (StringUtils.isEmpty(gradeName)) {
                gradeName = "";
            }
            gameInfo1 = "" + gradeName;
            levelText.setText(StringUtils.highlight(gameInfo1, gradeName, Color.WHITE));
            if (StringUtils.isEmpty(area)) {
                area = "";
            }
            gameInfo1 = "" + area;
            areaText.setText(StringUtils.highlight(gameInfo1, area, Color.WHITE));
        }

        // Selection is set on every bind, including the status-1 branch.
        gameInfoText.setSelected(true);
        // Status 1 stops any running countdown and clears countdownFinished, so the next round
        // starts unfinished.
        if (teamInfo.getStatus() == 1) {
            countdownView.stop();
            countdownFinished = false;
            SpannableStringBuilder gameInfo2 = StringUtils.highlight("游戏组队丨空闲中", "", 0xFF70FAFF);
            gameInfo2 = StringUtils.highlight(gameInfo2, "", 0xFF5488A5);
            gameInfoText.setText(gameInfo2);
        } else {
            int playNum = teamInfo.getMemberNum();
            String playMode = teamInfo.getTeamMode();
            String gamePrice = teamInfo.getGameName();
            String gameTime = teamInfo.getStatus() == 2 ? "" : "";
            // Uses area as read from makeTeamAsk; it is replaced by an empty string only in the
            // branch above where game info exists.
            gameInfo1 = "" + gamePrice + " " + area + " " + playNum + "" + playMode + gameTime;
            SpannableStringBuilder gameInfo2 = StringUtils.highlight(gameInfo1, "", 0xFF70FAFF);
            gameInfo2 = StringUtils.highlight(gameInfo2, "", 0xFF5488A5);
            gameInfo2 = StringUtils.highlight(gameInfo2, gamePrice, 0xFFFFD666);
            gameInfoText.setText(gameInfo2);
            // Compares the wall clock with start plus remaining time, taken as milliseconds. For
            // example, a start of 1000000 plus 600000 gives an end of 1600000, so at 1700000 the
            // round counts as finished.
            if (teamInfo.getStatus() == 3) {
                long startTime = teamInfo.getStartGameTime();
                long endTime = startTime + teamInfo.getRemianTime();
                countdownFinished = System.currentTimeMillis() > endTime;
            }
        }

        // Always runs after the text updates, so the button reflects the countdownFinished value
        // just computed.
        updateActionButton(teamInfo.getStatus(), notifyInvite);
    }

    private void updateActionButton(int status, boolean notifyInvite) {
        // Resets the dimming first, so a 0.5 alpha from an earlier state does not carry over into
        // a state that never sets it.
        countdownView.setAlpha(1f);
        boolean isOwner = RoomManager.getInstance().isOwner(getRoomId(), UserSession.getAccid());
        if (status == 1) {
            // Clearing both static timestamps lets the first reminder or invite of a new round go
            // out at once, since elapsed time minus 0 exceeds 60000 once the device has been up
            // more than a minute.
            RoomManager.lastInviteTime = 0;
            RoomManager.lastTipTime = 0;
            countdownView.setBackgroundResource(R.drawable.ic_create_fleet_bg);
            if (isOwner) {
                countdownView.setText("");
                EventTracker.trackShow("");
            } else {
                countdownView.setText("提醒房主创建车队");
                EventTracker.trackShow("");
            }
        } else if (status == 2) {
            if (isOwner) {
                countdownView.setBackgroundResource(R.drawable.ic_join_fleet_bg);
                countdownView.setText("");
            } else {
                // Host-team members see a dimmed waiting label, while other non-owners get the
                // normal button and a show event.
                if (RoomManager.getInstance().isHostTeam(getRoomId())) {
                    countdownView.setBackgroundResource(R.drawable.ic_join_fleet_bg);
                    countdownView.setText("等待房主发车");
                    countdownView.setAlpha(0.5f);
                } else {
                    countdownView.setBackgroundResource(R.drawable.ic_join_fleet_bg);
                    countdownView.setText("");
                    EventTracker.trackShow("");
                }
                // Invites go only from non-owners outside the host team, and only when a LiveInfo
                // and a sender exist and 60000 ms have passed since lastInviteTime; they use
                // sendDelayed rather than send.
                if (notifyInvite) {
                    if (!RoomManager.getInstance().isHostTeam(getRoomId())) {
                        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(getRoomId());
                        if (liveInfo != null && messageSender != null && (SystemClock.elapsedRealtime() - RoomManager.lastInviteTime > 60000)) {
                            ChatMessage message = GameDataConverter.buildMessage(
                                    getRoomId(),
                                    "" + liveInfo.getNickName() + "的游戏车队等你加入\n游戏组队丨" + teamInfo.getGameName() + " " + teamInfo.getMakeTeamAsk() + " " + teamInfo.getMemberNum() + "" + teamInfo.getTeamMode(),
                                    liveInfo.getNickName() + "的游戏车队等你加入",
                                    2
                            );
                            messageSender.sendDelayed(message);
                            RoomManager.lastInviteTime = SystemClock.elapsedRealtime();
                        }
                    }
                }
            }
        } else if (status == 3) {
            countdownView.setBackgroundResource(R.drawable.ic_stop_fleet_bg);
            if (isOwner) {
                // Remaining time is end minus the current wall clock; the owner gets a dimmed
                // button and a countdown while time is left, and a full-opacity button otherwise.
                long endTime = teamInfo.getRemianTime() + teamInfo.getStartGameTime();
                long remain = endTime - System.currentTimeMillis();
                if (countdownFinished || remain <= 0) {
                    countdownView.setText("");
                    countdownView.setAlpha(1f);
                } else {
                    countdownView.setAlpha(0.5f);
                    startCountdown(remain);
                }
            } else if (RoomManager.getInstance().isHostTeam(getRoomId())) {
                countdownView.setText("");
                countdownView.setAlpha(1f);
            } else {
                countdownView.setText("");
                countdownView.setAlpha(0.5f);
            }
        }
    }

    /**
     * Bases the chronometer on elapsedRealtime plus the remaining time, so the countdown runs on
     * the device's monotonic clock; calls for non-owners do nothing.
     */
    private void startCountdown(final long remain) {
        boolean isOwner = RoomManager.getInstance().isOwner(getRoomId(), UserSession.getAccid());
        if (isOwner) {
            countdownView.setUnits("", "");
            countdownView.setBase(SystemClock.elapsedRealtime() + remain);
            countdownView.setCountDown(true);
            countdownView.setDouble(true);
            countdownView.setTimerListener(new CustomChronometer.OnTimerListener() {
                @Override
                public void onTick(long remain) {
                    // At zero it stops, marks the round finished and redraws the button, which
                    // then takes the finished branch instead of starting a new countdown.
                    if (remain <= 0) {
                        countdownView.stop();
                        countdownFinished = true;
                        if (teamInfo != null) {
                            updateActionButton(teamInfo.getStatus(), false);
                        }
                    }
                }
            });
            countdownView.start();
        }
    }

    @Override
    public void release() {
        super.release();
        // Stops the chronometer so its listener can no longer redraw the button after release.
        countdownView.stop();
    }

    /**
     * Paging token from the last audience response, passed to the next loadAudience; it is null
     * before the first response.
     */
    private String pageParams;

    public void loadAudience() {
        // Always replaces the list (clearList is true) even though it sends the stored token; a
        // null response is ignored and leaves the strip unchanged.
        RoomApi.loadAudiences(getRoomId(), pageParams, "2", new Callback<AudienceMemberDetails>() {
            @Override
            public void onCallback(AudienceMemberDetails details) {
                if (details != null) {
                    updateAudience(true, details);
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateAudience(boolean clearList, AudienceMemberDetails details) {
        List<AudienceUser> list = details.getLiveAudiences();
        String audienceNum = details.getAudienceNum();
        // A missing count shows as "0" rather than an empty label.
        if (StringUtils.isEmpty(audienceNum)) {
            audienceNum = "0";
        }
        String text = audienceNum + "";
        String pattern = audienceNum + "";
        // Text and pattern are built the same way, so indexOf returns 0 and the colour span covers
        // the whole text; for a count of "12" the span runs from 0 to 2.
        int start = text.indexOf(pattern);
        int end = start + text.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(0x99ffffff), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        lowerSeatNumText.setText(builder);
        // Saved before the list update, so the next request uses this response's token.
        pageParams = details.getPageParams();
        if (clearList) {
            audienceList.clear();
        }
        // A null or empty list adds nothing, but the adapter is still notified, so a cleared list
        // is redrawn as empty.
        if (list != null && list.size() > 0) {
            audienceList.addAll(list);
        }
        lowerSeatAdapter.notifyDataSetChanged();
    }

}
