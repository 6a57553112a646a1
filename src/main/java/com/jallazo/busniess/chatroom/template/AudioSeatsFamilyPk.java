/*
 * Lays out a family PK voice room: a host seat, four seats per family on two half-screen panels, a
 * score progress bar, a rank strip per side, a countdown timer and a grid of audience members for
 * each family. initView builds all of this once and seeds family ids, status, ranks and the timer
 * from the room's LiveInfo and its PkRankVoInfo held by RoomManager. After that, handlePkMessage
 * applies status changes (2 running, 3 ending, then back to 1), updatePkRank merges score updates,
 * and loadAudiences feeds both audience lists through addAudienceDetails. The PK state lives in
 * the PkRankVoInfo object held by that LiveInfo, and these methods change it in place before
 * redrawing the views.
 */
package com.jallazo.busniess.chatroom.template;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zalronix.SVGACallback;
import com.zalronix.SVGADrawable;
import com.zalronix.SVGADynamicEntity;
import com.zalronix.SVGAImageView;
import com.zalronix.SVGAVideoEntity;
import com.zalronix.h;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.util.ActivityUtil;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.widget.HorizontalFadingRecyclerView;
import com.jallazo.busniess.chatroom.adapter.AudioCpLowerSeatMemberAdapter;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.PkRankUserInfo;
import com.jallazo.busniess.chatroom.bean.PkRankVoInfo;
import com.jallazo.busniess.chatroom.manager.GameDataConverter;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.busniess.chatroom.dialog.AudienceListDialog;
import com.jallazo.busniess.chatroom.dialog.PkCountdownSettingDialog;
import com.jallazo.busniess.chatroom.dialog.PkRankListDialog;
import com.jallazo.busniess.chatroom.seat.AbstractSeatView;
import com.jallazo.busniess.chatroom.seat.AudioPkCompereSeatView;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.busniess.chatroom.widget.AudioPkSeatsLeftRank;
import com.jallazo.busniess.chatroom.widget.AudioPkSeatsRightRank;
import com.jallazo.busniess.chatroom.widget.AudioPkViewProgress;
import com.jallazo.busniess.chatroom.widget.PkCountDownAnim;
import com.jallazo.busniess.gift.util.AnimationResourceUtil;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.common.view.widget.CustomChronometer;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 家族pk房
 */
public class AudioSeatsFamilyPk extends SeatsLayout {
    /**
     * Half the screen width in pixels. It sets the width of each side panel and the start offset
     * of the enter slide.
     */
    private int halfScreenWidth;
    private TextView pkCountdownText;
    private AudioPkSeatsLeftRank leftRank;
    private AudioPkSeatsRightRank rightRank;
    private SVGAImageView svgaView;
    private CustomChronometer pkCountdownTimer;
    private PkCountDownAnim pkCountDownAnim;
    /**
     * True from startCountdown until stopCountdown. refreshCountdownEntry keeps the timer entry
     * visible while it is set, and the entry click handler uses it to block users without manage
     * permission.
     */
    private boolean countingDown;
    /**
     * Set when the final-seconds animation starts, so later ticks of the same countdown don't
     * start it again. stopCountdown clears it so the next countdown can warn once more.
     */
    private boolean countdownWarned;
    /**
     * Filled from PkRankVoInfo in initView. addAudienceDetails uses these ids to decide which side
     * a response belongs to.
     */
    private String leftFamilyId;
    private String rightFamilyId;
    /**
     * Paging values returned with each audience page. loadAudiences sends them back, and they are
     * null until the first response arrives.
     */
    private String leftPageParams;
    private String rightPageParams;
    private TextView leftLowerSeatNum;
    private TextView rightLowerSeatNum;
    /**
     * Backing lists shared with the two adapters. They are cleared and refilled in place, and the
     * adapter is notified after each change.
     */
    private List<AudienceUser> leftAudiences;
    private List<AudienceUser> rightAudiences;
    private AudioCpLowerSeatMemberAdapter leftAdapter;
    private AudioCpLowerSeatMemberAdapter rightAdapter;
    private String leftFamilyName;
    private String rightFamilyName;
    private String extraInfo;
    private RelativeLayout selfSeatsLayout, otherSeatsLayout;
    private AudioPkViewProgress pkProgress;
    private AudioPkCompereSeatView compereSeat;  //主持位
    protected AbstractSeatView otherSeat4, otherSeat5, otherSeat6, otherSeat7;//4、5、6、7号麦位

    /**
     * Constructor for building the view in code. sideId is kept in extraInfo; the two layout
     * constructors below leave extraInfo null.
     */
    public AudioSeatsFamilyPk(Context context, String roomId, String sideId, int templateId) {
        super(context, roomId, templateId);
        this.extraInfo = sideId;
    }

    public AudioSeatsFamilyPk(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSeatsFamilyPk(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void playEnterAnimation() {
        // Slides each panel in from its half-screen offset to 0. For example, on a 1080 px screen
        // the left panel and the host seat start at -540 and the right panel starts at 540.
        ObjectAnimator leftAnim = ObjectAnimator.ofFloat(selfSeatsLayout, "translationX", -halfScreenWidth, 0F);
        leftAnim.setInterpolator(new OvershootInterpolator(1));
        ObjectAnimator rightAnim = ObjectAnimator.ofFloat(otherSeatsLayout, "translationX", halfScreenWidth, 0F);
        rightAnim.setInterpolator(new OvershootInterpolator(1));

        ObjectAnimator moderatorAnim = ObjectAnimator.ofFloat(compereSeat, "translationX", -halfScreenWidth, 0F);
        moderatorAnim.setInterpolator(new OvershootInterpolator(1));

        AnimatorSet animatorSet = new AnimatorSet();
        // All three slides share one 450 ms set, so both sides and the host seat settle at the
        // same time with a small overshoot past 0.
        animatorSet.playTogether(moderatorAnim, leftAnim, rightAnim);
        animatorSet.setDuration(450);
        animatorSet.start();
    }

    @Override
    protected void initView() {
        inflate(getContext(), R.layout.chat_room_widget_seats_layout_pk, this);

        // Must be set before resizeLeftSeats and resizeRightSeats run further down, because both
        // use it as the panel width.
        halfScreenWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
        selfSeatsLayout = findViewById(R.id.selfSeatsLayout);
        otherSeatsLayout = findViewById(R.id.otherSeatsLayout);
        pkProgress = findViewById(R.id.audioPkView);
        leftRank = findViewById(R.id.audio_left_rank);
        rightRank = findViewById(R.id.audio_right_rank);
        pkCountdownText = findViewById(R.id.tv_set_pk_countdown);
        pkCountdownTimer = findViewById(R.id.tv_pk_countdown);
        pkCountDownAnim = findViewById(R.id.pk_countdown);

        pkCountdownTimer.setLeftTitle(false);
        pkCountdownTimer.setText("00:00");
        pkCountdownText.setBackground(DrawableUtils.createStrokeDrawable(Color.parseColor("#403278EC"), Color.parseColor("#4FAAD5FF"), DensityUtil2.dp2px(11), DensityUtil2.dp2px(0.5f)));

        // addSvgaView casts the context to Activity, so this view must be inflated from an
        // Activity context.
        addSvgaView();

        compereSeat = findViewById(R.id.seatCompere);//主持位
        selfSeat0 = findViewById(R.id.selfSeat0);
        selfSeat1 = findViewById(R.id.selfSeat1);
        selfSeat2 = findViewById(R.id.selfSeat2);
        selfSeat3 = findViewById(R.id.selfSeat3);
        otherSeat4 = findViewById(R.id.otherSeat4);
        otherSeat5 = findViewById(R.id.otherSeat5);
        otherSeat6 = findViewById(R.id.otherSeat6);
        otherSeat7 = findViewById(R.id.otherSeat7);

        // The order matters: host first, then the four self seats, then the four other seats. The
        // resize methods split this list at its midpoint.
        seatViews.add(compereSeat);
        seatViews.add(selfSeat0);
        seatViews.add(selfSeat1);
        seatViews.add(selfSeat2);
        seatViews.add(selfSeat3);
        seatViews.add(otherSeat4);
        seatViews.add(otherSeat5);
        seatViews.add(otherSeat6);
        seatViews.add(otherSeat7);

        HorizontalFadingRecyclerView rightListView = findViewById(R.id.rv_lower_seat);
        leftLowerSeatNum = findViewById(R.id.tv_lower_seat_num);
        // Opens the audience dialog with the left family id as the selected family, plus both ids
        // and both names. The right listener below passes rightFamilyId first instead.
        findViewById(R.id.ll_lower_seat_num).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AudienceListDialog(getContext()).showAudiences(getRoomId(), leftFamilyId, leftFamilyId, rightFamilyId, leftFamilyName,rightFamilyName);
            }
        });
        HorizontalFadingRecyclerView leftListView = findViewById(R.id.rv_other_lower_seat);
        rightLowerSeatNum = findViewById(R.id.tv_other_lower_seat_num);
        findViewById(R.id.ll_other_lower_seat_num).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AudienceListDialog(getContext()).showAudiences(getRoomId(), rightFamilyId, leftFamilyId, rightFamilyId, leftFamilyName,rightFamilyName);
            }
        });
        // Each grid has 4 columns. addAudienceDetails keeps at most 8 users per side, which is two
        // rows.
        rightListView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        leftAudiences = new ArrayList<>();
        leftAdapter = new AudioCpLowerSeatMemberAdapter(leftAudiences, true);
        // leftAdapter and leftAudiences are shown in rv_lower_seat, next to the tv_lower_seat_num
        // count held in leftLowerSeatNum.
        rightListView.setAdapter(leftAdapter);
        leftListView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rightAudiences = new ArrayList<>();
        rightAdapter = new AudioCpLowerSeatMemberAdapter(rightAudiences, true);
        leftListView.setAdapter(rightAdapter);
        // When there is no live info or no PK info, the family ids and names stay null.
        // loadAudiences then sends its requests with null family ids.
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(getRoomId());
        if (liveInfo != null) {
            PkRankVoInfo pkRankVoInfo = liveInfo.getPkRankVoInfo();
            if (pkRankVoInfo != null) {
                leftFamilyId = pkRankVoInfo.getLeftFamilyGroupId();
                leftFamilyName = pkRankVoInfo.getLeftFamilyName();
                rightFamilyId = pkRankVoInfo.getRightFamilyGroupId();
                rightFamilyName = pkRankVoInfo.getRightFamilyName();
            }
        }
        // Runs after seatViews is filled, because both resize methods read seat layout params from
        // that list.
        resizeLeftSeats();
        resizeRightSeats();
        loadAudiences();
        // Status 1 (not started) or 3 (settling) clears both rank strips and starts no timer. Any
        // other status restores both sides' ranks and resumes the timer from the stored remaining
        // time and countdown flag.
        if (liveInfo != null && liveInfo.getPkRankVoInfo() != null) {
        updateSeatBackground();

        PkRankVoInfo pkRankVoInfo = liveInfo.getPkRankVoInfo();
        pkProgress.setData(pkRankVoInfo);
        if (pkRankVoInfo.getPkStatus() == 1 || pkRankVoInfo.getPkStatus() == 3) {
            leftRank.reset();
            rightRank.reset();
        } else {
            leftRank.setRankInfo(pkRankVoInfo.getPkRankLeft());
            rightRank.setRankInfo(pkRankVoInfo.getPkRankRight());

            startCountdown(liveInfo.getRemainTime(), liveInfo.getHadCountDown());
        }
        }


        leftRank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PkRankListDialog dialog = new PkRankListDialog(getContext());
                dialog.showRankList(getRoomId(), "1");
            }
        });
        rightRank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PkRankListDialog dialog = new PkRankListDialog(getContext());
                dialog.showRankList(getRoomId(), "2");
            }
        });
        pkCountdownText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users with manage permission can always open the timer dialog. Everyone else
                // gets it only while no countdown is running.
                if (RoomManager.getInstance().hasManagePermission(getRoomId(), UserSession.getUserId())) {
                    // 有管理权限时可随时设置计时
                } else {
                    // 检查计时是否进行中
                    if (countingDown) {
                        return;
                    }
                }
                PkCountdownSettingDialog dialog = new PkCountdownSettingDialog(getContext(), getRoomId());
                dialog.show();
            }
        });
    }

    /**
     * 刷新pk计时文字显示
     */
    public void refreshCountdownEntry() {
        // Without live info the status is treated as 1, so only a running countdown can keep the
        // entry visible.
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(getRoomId());
        int pkStatus = liveInfo != null ? liveInfo.getPkRankVoInfo().getPkStatus() : 1;
        boolean isSuper = RoomManager.getInstance().hasManagePermission(getRoomId(), UserSession.getUserId());
        // && binds tighter than ||: the entry shows for a manager while PK status is 2, or for
        // anyone while counting down. For example, a manager with status 1 and no countdown sees
        // it hidden.
        pkCountdownText.setVisibility(isSuper && pkStatus == 2 || countingDown ? VISIBLE : GONE);
    }

    /**
     * 启动pk计时
     */
    public void startCountdown(long remainTime, String hasSet) {
        // A remaining time of zero or less, or a hasSet value of "0", means no countdown, so any
        // running one is torn down and the entry refreshed.
        if (remainTime <= 0L || TextUtils.equals("0", hasSet)) {
            stopCountdown();
            return;
        }
        // If the final-seconds animation is already playing, the running countdown is left as it
        // is.
        if(pkCountDownAnim.isCounting()){
            return;
        }
        countingDown = true;
        pkCountdownTimer.setVisibility(VISIBLE);
        // The base is a future point on the elapsedRealtime clock that the countdown runs toward.
        // For example, remainTime 60000 with elapsedRealtime 1000000 gives a base of 1060000.
        pkCountdownTimer.setBase(remainTime + SystemClock.elapsedRealtime());
        pkCountdownTimer.setCountDown(true);
        pkCountdownTimer.setDouble(true);
        pkCountdownTimer.setTimerListener(new CustomChronometer.OnTimerListener() {
            @Override
            public void onTick(long time) {
                LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(getRoomId());
                if (liveInfo == null) {
                    stopCountdown();
                    return;
                }
                int pkStatus = liveInfo.getPkRankVoInfo().getPkStatus();

                // The first tick with a value from 1 to 9 hands the rest over to PkCountDownAnim,
                // starting at that value. Its finish callback stops the countdown unless the live
                // info is gone or the Activity is no longer valid.
                if (time <= 9L && !countdownWarned && time > 0) {
                    countdownWarned = true;
                    pkCountDownAnim.startCountDown((int) time, new PkCountDownAnim.CountDownListener() {
                        @Override
                        public void onCountDownFinished() {
                            LiveInfo live = RoomManager.getInstance().getLiveInfo(getRoomId());
                            if (live == null) {
                                return;
                            }
                            // Activity 已失效时不再处理
                            if (getContext() instanceof Activity) {
                                Activity activity = (Activity) getContext();
                                if(ActivityUtil.isActivityInvalid(activity)){
                                    return;
                                }
                            }
                            stopCountdown();
                        }
                    });
                } else if (time == 0 || pkStatus == 3) {
                    stopCountdown();
                    return;
                }
            }
        });
        pkCountdownTimer.startTimer();
    }

    /**
     * 停止pk计时
     */
    private void stopCountdown() {
        // Resets both flags so a later startCountdown can run and warn again.
        // refreshCountdownEntry runs last so it reads the cleared countingDown.
        pkCountdownTimer.stopTimer();
        countingDown = false;
        countdownWarned = false;
        pkCountdownTimer.setVisibility(GONE);
        pkCountDownAnim.cancelCountDown();
        pkCountdownTimer.setText("00:00");
        refreshCountdownEntry();
    }

    /**
     * 修改背景
     */
    private void updateSeatBackground() {
        // Reads the status without a null check, so callers only reach it when live info and PK
        // info exist.
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(getRoomId());
        int pkStatus = liveInfo.getPkRankVoInfo().getPkStatus();
        if (pkStatus == 2) {   // pk中背景
            selfSeatsLayout.setBackgroundResource(R.drawable.ic_pk_seats_left_ing_bg);
            otherSeatsLayout.setBackgroundResource(R.drawable.ic_pk_seats_right_ing_bg);
        } else {       // 非pk状态背景 //1：未开始pk 。2：进行中。3：待结算
            selfSeatsLayout.setBackgroundResource(R.drawable.ic_pk_seats_left_bg);
            otherSeatsLayout.setBackgroundResource(R.drawable.ic_pk_seats_right_bg);
        }
    }

    /**
     * 麦位宽度
     */
    private void resizeLeftSeats() {
        // Panel width is half the screen, and each seat gets half of that minus 10 dp. For
        // example, 540 px minus 30 px at density 3 gives (540 - 30) / 2 = 255 px per seat.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selfSeatsLayout.getLayoutParams();
        layoutParams.width = halfScreenWidth;

        int width = (int) ((layoutParams.width - DensityUtil2.dp2px(10)) / 2);
        // With nine entries in seatViews, this loop covers indexes 0 to 3 and resizeRightSeats
        // covers 4 to 8.
        for (int position = 0; position < seatViews.size() / 2; position++) {
            AbstractSeatView abstractSeatView = seatViews.get(position);
            // The host seat is skipped and keeps the width from its layout.
            if (abstractSeatView instanceof AudioPkCompereSeatView) {
            } else {
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) abstractSeatView.getLayoutParams();
                rl.width = width;
            }

        }
    }

    private void resizeRightSeats() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) otherSeatsLayout.getLayoutParams();
        layoutParams.width = halfScreenWidth;
        int width = (int) ((layoutParams.width - DensityUtil2.dp2px(10)) / 2);
        for (int position = seatViews.size() / 2; position < seatViews.size(); position++) {
            AbstractSeatView abstractSeatView = seatViews.get(position);
            if (abstractSeatView instanceof AudioPkCompereSeatView) {
            } else {
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) abstractSeatView.getLayoutParams();
                rl.width = width;
            }

        }
    }

    /**
     * pk的通知 (房间状态)
     */
    public void handlePkMessage(JSONObject json) {
        // Does nothing at all when the room has no live info. A missing status reads as 0, which
        // matches neither branch, so only the toast and the refresh below run.
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(getRoomId());
        if (liveInfo != null) {
            PkRankVoInfo pkRankVoInfo = liveInfo.getPkRankVoInfo();
            int pkStatus = json.optInt("status");
            String pkAnimUrl = json.optString("animalUrl");  //动画
            if (pkStatus == 2) {   //进入pk状态
                pkRankVoInfo.setPkStatus(2);
                // The entry animation plays only when the message carries a non-empty animation
                // URL. The views are updated from the current PkRankVoInfo either way.
                if (!StringUtils.isEmpty(pkAnimUrl)) {
                    playSvgaUrl(pkAnimUrl);
                }
                pkProgress.setData(pkRankVoInfo);
                leftRank.setRankInfo(pkRankVoInfo.getPkRankLeft());
                rightRank.setRankInfo(pkRankVoInfo.getPkRankRight());
                updateSeatBackground();
                refreshCountdownEntry();
            } else if (pkStatus == 3) {  //结束pk
                pkRankVoInfo.setPkStatus(3);
                if (!StringUtils.isEmpty(pkAnimUrl)) {
                    // The winner shown in the result animation comes from familySimpleInfo when
                    // the message has it. Otherwise the two sides' totals are compared.
                    JSONObject object = json.optJSONObject("familySimpleInfo");//获胜方的信息
                    if (object != null) {
                        playFamilyResultSvga(pkAnimUrl, object.optString("groupCover"), object.optString("groupName"));
                    } else {
                        PkRankUserInfo leftUserInfo = pkRankVoInfo.getPkRankLeft();
                        PkRankUserInfo rightUserInfo = pkRankVoInfo.getPkRankRight();
                        int leftGift = leftUserInfo.getTotalPkValue();
                        int rightGit = rightUserInfo.getTotalPkValue();
                        // For example, left 120 and right 80 shows the left family's cover and
                        // name. On equal totals no result animation plays.
                        if (leftGift > rightGit) {
                            playFamilyResultSvga(pkAnimUrl, pkRankVoInfo.getLeftFamilyCover(), pkRankVoInfo.getLeftFamilyName());
                        } else if (rightGit > leftGift) {
                            playFamilyResultSvga(pkAnimUrl, pkRankVoInfo.getRightFamilyCover(), pkRankVoInfo.getRightFamilyName());

                        }
                    }

                }
                // Status 3 is replaced with 1 right away, so the room goes back to not started.
                // Both sides are zeroed on the same objects that later updates will change.
                pkRankVoInfo.setPkStatus(1); //更新状态
                PkRankUserInfo pkRankLeft = pkRankVoInfo.getPkRankLeft();//清空左侧的数据
                pkRankLeft.setUserPkNum(0);
                pkRankLeft.setTotalPkValue(0);
                pkRankLeft.setPkUsers(null);
                pkRankVoInfo.setPkRankLeft(pkRankLeft);

                PkRankUserInfo pkRankRight = pkRankVoInfo.getPkRankRight();//清空右侧的数据
                pkRankRight.setUserPkNum(0);
                pkRankRight.setTotalPkValue(0);
                pkRankRight.setPkUsers(null);
                pkRankVoInfo.setPkRankRight(pkRankRight);

                liveInfo.setPkRankVoInfo(pkRankVoInfo);
                pkProgress.resetProgress();
                leftRank.reset();
                rightRank.reset();
                // Runs after the status is set to 1, so the refreshCountdownEntry call inside it
                // hides the timer entry even for managers.
                stopCountdown();
                updateSeatBackground();
            }
            // A non-empty toast is turned into a system chat message. The listener refresh runs
            // for every message once live info exists.
            String contentMessage = json.optString("toast");
            if (!StringUtils.isEmpty(contentMessage) && seatsListener != null) {
                ChatMessage sysMessage = GameDataConverter.createSystemMessage(getRoomId(), contentMessage, contentMessage);
                seatsListener.addMessage(sysMessage);
            }
            if (seatsListener != null) {
                seatsListener.onRefresh();
            }
        }
    }

    /**
     * pk中数据的更新
     */
    public void updatePkRank(JSONObject json) {
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(getRoomId());
        if (liveInfo != null) {
            // A message without pkRankInfo changes nothing. Each side is merged through
            // PkRankUserInfo.parse only when that side is present, so partial updates keep the
            // other side's values.
            JSONObject vo = json.optJSONObject("pkRankInfo");
            if (vo != null) {
                PkRankVoInfo pkRankVoInfo = liveInfo.getPkRankVoInfo();//更新数据

                JSONObject update_bean = vo.optJSONObject("pkRankLeft");
                if (update_bean != null) {
                    PkRankUserInfo leftUserInfo = pkRankVoInfo.getPkRankLeft();//更新数据
                    leftUserInfo = PkRankUserInfo.parse(leftUserInfo, update_bean);
                    pkRankVoInfo.setPkRankLeft(leftUserInfo);
                }
                JSONObject update_bean2 = vo.optJSONObject("pkRankRight");
                if (update_bean2 != null) {
                    PkRankUserInfo rightUserInfo = pkRankVoInfo.getPkRankRight();//更新数据
                    rightUserInfo = PkRankUserInfo.parse(rightUserInfo, update_bean2);
                    pkRankVoInfo.setPkRankRight(rightUserInfo);
                }
                liveInfo.setPkRankVoInfo(pkRankVoInfo);

                // Read back after the merge. For example, if only pkRankLeft arrived, the progress
                // bar gets the new left total and the previous right total.
                PkRankUserInfo leftUserInfo = pkRankVoInfo.getPkRankLeft();
                PkRankUserInfo rightUserInfo = pkRankVoInfo.getPkRankRight();
                pkProgress.updateProgress(leftUserInfo.getTotalPkValue(), rightUserInfo.getTotalPkValue());
                leftRank.setRankInfo(leftUserInfo);
                rightRank.setRankInfo(rightUserInfo);
            }
        }
    }

    /**
     * 加载听众
     */
    public void loadAudiences() {
        // Two independent requests, one per family, each sending back its own page value. Each
        // callback stamps the family id onto the response so addAudienceDetails can route it, and
        // passes true so the list is replaced rather than added to.
        RoomApi.requestAudienceMembers(getRoomId(), leftPageParams, "2", leftFamilyId, new Callback<AudienceMemberDetails>() {
            @Override
            public void onCallback(AudienceMemberDetails details) {
                if (details != null) {
                    details.setFamilyId(leftFamilyId);
                    addAudienceDetails(true, details);
                }
            }
        });

        RoomApi.requestAudienceMembers(getRoomId(), rightPageParams, "2", rightFamilyId, new Callback<AudienceMemberDetails>() {
            @Override
            public void onCallback(AudienceMemberDetails details) {
                if (details != null) {
                    details.setFamilyId(rightFamilyId);
                    addAudienceDetails(true, details);
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addAudienceDetails(boolean clearOld, AudienceMemberDetails details) {
        List<AudienceUser> liveAudiences = details.getLiveAudiences();
        String audienceNum = details.getAudienceNum();
        // An empty count is shown as "0".
        if (StringUtils.isEmpty(audienceNum)) {
            audienceNum = "0";
        }
        // The response goes to the side whose id matches, and is dropped if neither matches.
        // TextUtils.equals treats two nulls as equal, so while leftFamilyId is null, responses
        // with a null family id go to the left side.
        if (TextUtils.equals(leftFamilyId, details.getFamilyId())) {
            leftLowerSeatNum.setText(audienceNum + "");
            leftPageParams = details.getPageParams();
            if (clearOld) {
                leftAudiences.clear();
            }
            if (liveAudiences != null && liveAudiences.size() > 0) {
                // Only the first 8 users are kept. For example, 11 returned users show 8 in the
                // grid, while the count text still shows the reported total.
                if (liveAudiences.size() > 8) {
                    leftAudiences.addAll(liveAudiences.subList(0, 8));
                } else {
                    leftAudiences.addAll(liveAudiences);
                }
            }
            leftAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(rightFamilyId, details.getFamilyId())) {
            rightLowerSeatNum.setText(audienceNum + "");
            rightPageParams = details.getPageParams();
            if (clearOld) {
                rightAudiences.clear();
            }
            if (liveAudiences != null && liveAudiences.size() > 0) {
                if (liveAudiences.size() > 8) {
                    rightAudiences.addAll(liveAudiences.subList(0, 8));
                } else {
                    rightAudiences.addAll(liveAudiences);
                }
            }
            rightAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearAudiences() {
        // Empties both grids and sets both counts to "0". The page values and family ids are left
        // unchanged.
        leftAudiences.clear();
        leftAdapter.notifyDataSetChanged();
        leftLowerSeatNum.setText("0");

        rightAudiences.clear();
        rightAdapter.notifyDataSetChanged();
        rightLowerSeatNum.setText("0");
    }

    /**
     * 动效区域
     */
    private void addSvgaView() {
        // Adds a hidden 375 by 667 dp animation view, centred in the Activity's content frame,
        // that plays once. Both result methods draw on it.
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        if (content != null) {
            svgaView = new SVGAImageView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    DensityUtil2.dp2px(375),
                    DensityUtil2.dp2px(667)
            );
            lp.gravity = Gravity.CENTER;
            svgaView.setLoops(1);
            svgaView.setLayoutParams(lp);
            content.addView(svgaView);
            svgaView.setVisibility(GONE);
        }
    }

    /**
     * 播放动画
     */
    private void playSvgaUrl(String svga) {
        // The view is shown before loading starts. The b callback below is the only place it is
        // hidden again; the other callbacks do nothing.
        if (svgaView.getVisibility() == GONE) {
            svgaView.setVisibility(VISIBLE);
        }
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void a() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void b() {
                svgaView.c();
                svgaView.setVisibility(GONE);
            }

            @Override
            public void c() {

            }
        });
        // The string is first passed through AnimationResourceUtil.resolveUrl. If the result is a
        // URL it goes to one h.a overload, and any other string goes to the three-argument one.
        svga = AnimationResourceUtil.resolveUrl(svga);
        if (StringUtils.isUrl(svga)) {
            h.a(svgaView, svga);
        } else {
            h.a(svgaView, svga, null);
        }
    }

    /**
     * Loads the animation as an entity first, so the winner's cover and name can be set on it in
     * bindSvgaTexts before it is drawn. Both onFailure handlers do nothing.
     */
    private void playFamilyResultSvga(String pkAnimUrl, String url, String familyName) {
        if (svgaView.getVisibility() == GONE) {
            svgaView.setVisibility(VISIBLE);
        }
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void a() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void b() {
                svgaView.c();
                svgaView.setVisibility(GONE);
            }

            @Override
            public void c() {

            }
        });
        pkAnimUrl = AnimationResourceUtil.resolveUrl(pkAnimUrl);
        // URL strings load through h.a and other resolved strings through h.b. Both paths end in
        // bindSvgaTexts.
        if (StringUtils.isUrl(pkAnimUrl)) {
            h.a(pkAnimUrl, new ResultCallback<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity entity) {
                    bindSvgaTexts(entity, url, familyName);
                }

                @Override
                public void onFailure(int code, String desc) {

                }
            });
        } else {
            h.b(pkAnimUrl, new ResultCallback<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity entity) {
                    bindSvgaTexts(entity, url, familyName);
                }

                @Override
                public void onFailure(int code, String message) {

                }
            });
        }
    }

    /**
     * Builds dynamic content for the loaded animation: the cover image under the "head" key and
     * the family name under the "text" key, in white at 42 px.
     */
    private void bindSvgaTexts(SVGAVideoEntity videoEntity, String url, String text) {
        try {
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            // With an empty cover URL no image is set, and the animation keeps its own content for
            // that key.
            if (!StringUtils.isEmpty(url)) {
                dynamicEntity.setDynamicImage(url, "head");
            }
            // A missing family name is replaced with the placeholder text "虚位以待".
            if (StringUtils.isEmpty(text)) {
                TextPaint nickNamePaint = new TextPaint();
                nickNamePaint.setColor(Color.WHITE);
                nickNamePaint.setTextSize(42F);
                dynamicEntity.setDynamicText("虚位以待", nickNamePaint, "text");
            } else {
                TextPaint nickNamePaint = new TextPaint();
                nickNamePaint.setColor(Color.WHITE);
                nickNamePaint.setTextSize(42F);
                dynamicEntity.setDynamicText(text, nickNamePaint, "text");
            }
            SVGADrawable drawable = new SVGADrawable(videoEntity, dynamicEntity);
            svgaView.setImageDrawable(drawable);
            svgaView.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
