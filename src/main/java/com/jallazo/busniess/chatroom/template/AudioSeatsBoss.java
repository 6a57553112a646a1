/*
 * Renders a family boss room: nine seats, a boss panel (time range, attribute icon, HP bar, skill
 * switch, family rank, buff) and a horizontal list of audience members who are off the seats.
 * Boss, skill and buff state lives in the room's LiveInfo held by RoomManager, and the getters
 * re-read it on every call rather than caching it. setFamilyBossData fans out to four setters;
 * setBossData turns HP into a percentage and, through setBossNewStatus, picks one of four UI
 * states in setBossDefaultUIState. applyHurt writes the new HP into the shared BossData, shows a
 * floating damage number, animates the bar and then re-evaluates the state. release clears the
 * room's boss data, so later lookups find nothing.
 */
package com.jallazo.busniess.chatroom.template;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.zalronix.h;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppConfig;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.widget.HorizontalFadingRecyclerView;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.chatroom.adapter.AudioCpLowerSeatMemberAdapter;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.FamilyBossData;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.dialog.LiveOnlineUserDialog;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.busniess.chatroom.seat.AbstractSeatView;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.busniess.chatroom.widget.BossFamilyRank;
import com.jallazo.busniess.chatroom.widget.BossSkillBuffer;
import com.jallazo.busniess.chatroom.widget.BossSkillSwitch;
import com.jallazo.busniess.chatroom.widget.SkillDamageValue;
import com.jallazo.busniess.gift.util.AnimationResourceUtil;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.busniess.nativeh5.router.H5Router;
import com.jallazo.lib.common.utils.DateUtil;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族BOSS房麦位控件
 */

public class AudioSeatsBoss extends SeatsLayout {

    private TextView bossTitle;                           // boss时间
    private ImageView attributeIcon;                      // boss属性图标
    private BossSkillSwitch skillSwitch;                  // 技能开关
    private BossFamilyRank familyRank;              // 家族榜单
    private SVGAImageView bossImage;                      // BOSS动图
    private SVGAImageView attackImage;                    // 攻击动图
    private ProgressBar bossProgress;                     // BOSS血量进度
    private TextView progressText;                        // 进度文字
    private SVGAImageView particleImage;                  // 粒子动图
    private BossSkillBuffer skillBuffer;            // 技能buff

    private TextView noSkillText;                         // 无技能提示

    // 下麦用户
    private String pageParams;
    /**
     * Backing list handed to lowerSeatAdapter in initViews; it must be changed in place
     * (clear/addAll), because replacing the reference would leave the adapter on the old list.
     */
    private List<AudienceUser> audiences;
    private TextView lowerSeatNum;
    /**
     * Paging cursor from the last audience response; it is null on the first request and
     * overwritten by every response in setAudienceDetails.
     */
    private AudioCpLowerSeatMemberAdapter lowerSeatAdapter;

    // 麦位
    private AbstractSeatView seat4;
    private AbstractSeatView seat5;
    private AbstractSeatView seat6;
    private AbstractSeatView seat7;
    private AbstractSeatView seat8;
    private ImageView stateIcon;                          // boss状态图标

    // 技能数据请求标识
    private boolean skillRequested = false;

    public AudioSeatsBoss(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSeatsBoss(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioSeatsBoss(Context context, String roomId, int type) {
        super(context, roomId, type);
    }

    @Override
    public void fadeIn() {
        // Fades the whole layout from fully transparent to opaque over 250 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator.setDuration(250);
        animator.start();
    }

    @Override
    protected void initViews() {
        // The layout is attached to this view, so every findViewById below searches the inflated
        // boss layout.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout_boss, this, true);

        // 麦位
        seat0 = findViewById(R.id.seat0);
        seat1 = findViewById(R.id.seat1);
        seat2 = findViewById(R.id.seat2);
        seat3 = findViewById(R.id.seat3);

        seat4 = findViewById(R.id.seat4);
        seat5 = findViewById(R.id.seat5);
        seat6 = findViewById(R.id.seat6);
        seat7 = findViewById(R.id.seat7);
        seat8 = findViewById(R.id.seat8);

        // seat0–seat3 are inherited fields and seat4–seat8 are this class's own; adding them in
        // this order makes seatViews index i match seat i, nine seats in all.
        seatViews.add(seat0);
        seatViews.add(seat1);
        seatViews.add(seat2);
        seatViews.add(seat3);

        seatViews.add(seat4);
        seatViews.add(seat5);
        seatViews.add(seat6);
        seatViews.add(seat7);
        seatViews.add(seat8);

        // family
        bossTitle = findViewById(R.id.tv_boss_title);
        attributeIcon = findViewById(R.id.iv_boss_attribute);
        skillSwitch = findViewById(R.id.rl_skill_switch);
        familyRank = findViewById(R.id.rl_family_rank);
        bossImage = findViewById(R.id.iv_boss);
        attackImage = findViewById(R.id.iv_boss_attack);
        TextView illustrateText = findViewById(R.id.tv_boss_illustrate);
        bossProgress = findViewById(R.id.bossProgress);
        progressText = findViewById(R.id.tv_boss_progress);
        particleImage = findViewById(R.id.iv_boss_particle);
        skillBuffer = findViewById(R.id.skill_buffer);
        noSkillText = findViewById(R.id.tv_no_skill);

        HorizontalFadingRecyclerView rv_lower_seat = findViewById(R.id.rv_lower_seat);
        lowerSeatNum = findViewById(R.id.tv_lower_seat_num);
        stateIcon = findViewById(R.id.iv_boss_state);

        GradientDrawable gradientDrawable = DrawableUtils.createRoundRect(Color.parseColor(""), DensityUtil2.dp2px(14));
        lowerSeatNum.setBackground(gradientDrawable);

        // Tapping the audience count opens the online user dialog for the current room.
        lowerSeatNum.setOnClickListener(v -> new LiveOnlineUserDialog(getContext()).showForRoom(getRoomId(), "1"));

        attackImage.setLoops(1);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        rv_lower_seat.setLayoutManager(layoutManager);
        audiences = new ArrayList<>();
        lowerSeatAdapter = new AudioCpLowerSeatMemberAdapter(audiences);

        rv_lower_seat.setAdapter(lowerSeatAdapter);
        loadAudienceMembers();

        // Applies any boss data the room already has at inflation time; a missing LiveInfo goes
        // through the same null path, which shows the no-data state.
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(getRoomId());
        setFamilyBossData(liveInfo != null ? liveInfo.getFamilyBossData() : null);
        illustrateText.setOnClickListener(v -> {
            // Casts the context to Activity, so this view must be created with an Activity context
            // or the tap throws ClassCastException.
            H5Launcher launcher = new H5Launcher((Activity) getContext(), ScreenUtils.getScreenHeight(getContext()), 1, true, true);
            launcher.load(AppConfig.BOSS_ILLUSTRATE_URL);
            launcher.setListener(new H5Launcher.Listener() {
                @Override
                public void onCallback() {
                    EventTracker.trackCallback("");
                }
            });
            EventTracker.trackEvent("");
        });
        noSkillText.setOnClickListener(v -> {
            H5Router.open(getContext(), AppConfig.BOSS_SKILL_URL);
            EventTracker.trackClick("");
            // Marks that the user went to the skill page, so the next loadSkillData call actually
            // fetches skills.
            skillRequested = true;
        });
        familyRank.setOnClickListener(v -> {
            // Each level of the LiveInfo → FamilyBossData → BossData chain may be null; the tap is
            // ignored unless a bossId is available for the rank URL.
            LiveInfo info = RoomManager.getInstance().getLiveInfo(getRoomId());
            if (info == null) {
                return;
            }
            FamilyBossData bossData = info.getFamilyBossData();
            if (bossData == null) {
                return;
            }
            FamilyBossData.BossData data = bossData.getBossData();
            if (data == null) {
                return;
            }
            H5Launcher launcher = new H5Launcher((Activity) getContext(), ScreenUtils.getScreenHeight(getContext()), 1, true, true);
            String url = AppConfig.BOSS_H5_URL + "#/rank?bossId=" + data.getBossId() + "&isfullscreen=1&isstatusbar=1&hidenavbar=1&transparent=1";
            launcher.load(url);
        });
    }

    /**
     * 加载技能数据
     */
    public void loadSkillData() {
        // Each request needs a prior tap on the no-skill prompt, existing boss data and a boss
        // whose start time has passed; any failed check returns before a network call is made.
        if (!skillRequested) {
            return;
        }
        FamilyBossData.BossData bossData = getBossData();
        if (bossData == null) {
            return;
        }
        if (!isBossStarted()) {
            return;
        }
        FamilyBossData.SkillData skillData = new FamilyBossData.SkillData();
        RoomApi.requestSkillData(skillData, bossData.getBossId(), bossData.getAttribute(), new Callback<FamilyBossData.SkillData>() {
            @Override
            public void onCallback(FamilyBossData.SkillData skillData) {
                // The flag is cleared before the started check, so a response that arrives after
                // the boss data is gone still ends the pending request.
                skillRequested = false;
                if (!isBossStarted()) {
                    return;
                }
                if (skillData != null) {
                    LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(getRoomId());
                    if (liveInfo != null) {
                        FamilyBossData familyBossData = liveInfo.getFamilyBossData();
                        if (familyBossData != null) {
                            // Stores the result in the shared room data so that getSkillData, and
                            // the state-3 branch, see it later without another request.
                            familyBossData.setSkillData(skillData);
                        }
                    }
                    setSkillData(skillData);
                }
            }
        });
    }

    /**
     * 设置boss数据
     */
    public void setFamilyBossData(FamilyBossData familyBossData) {
        // A null argument is passed on as null to every setter, which drives each part of the
        // panel into its empty state.
        boolean hasData = familyBossData != null;
        setBossData(hasData ? familyBossData.getBossData() : null);
        setFamilyRanking(hasData ? familyBossData.getFamilyRanking() : null);
        setSkillData(hasData ? familyBossData.getSkillData() : null);
        setBufferData(hasData ? familyBossData.getBufferData() : null);
    }

    /**
     * Boss数据
     */
    @SuppressLint({"", "DefaultLocale"})
    public void setBossData(FamilyBossData.BossData bossData) {
        if (bossData != null) {
            String startTime = DateUtil.formatTime(bossData.getStartTime());
            String endTime = DateUtil.formatTime(bossData.getEndTime());
            // The title is the formatted start and end time, for example "20:00 ~ 20:30" if
            // DateUtil formats that way.
            bossTitle.setText(startTime + " ~ " + endTime);
            // The attribute icon is visible only while the boss has started and still has HP left.
            attributeIcon.setVisibility(isBossStarted() && bossData.getCurrentHP() > 0 ? View.VISIBLE : View.INVISIBLE);
            ImageLoader.loadImage(getContext(), attributeIcon, bossData.getAttributePng());

            // 进度
            bossProgress.setMax(100);
            // Negative HP is clamped to 0 before the division; for example, HP 2500 of max 10000
            // gives 25.0, so the bar shows 25 and the text shows the formatted 25.0 with a percent
            // sign.
            float progress = (float) Math.max(bossData.getCurrentHP(), 0) / bossData.getMaxHP() * 100;
            bossProgress.setProgress((int) progress);
            progressText.setText(StringUtils.formatFloat(progress) + "%");

            setBossNewStatus(bossData);
        } else {
            // No boss data means state 1, which also clears the title.
            setBossDefaultUIState(1);
        }
    }

    /**
     * Boss是否开始
     */
    private boolean isBossStarted() {
        FamilyBossData.BossData bossData = getBossData();
        // The start time is compared with the device clock in milliseconds; the end time is not
        // checked, so this stays true after the boss period ends.
        return bossData != null && System.currentTimeMillis() > bossData.getStartTime();
    }

    /**
     * 获取boss信息
     */
    private FamilyBossData.BossData getBossData() {
        // Reads through RoomManager each time, so it reflects the latest LiveInfo and returns null
        // after release has cleared the boss data.
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(getRoomId());
        if (liveInfo == null) {
            return null;
        }
        FamilyBossData familyBossData = liveInfo.getFamilyBossData();
        if (familyBossData == null) {
            return null;
        }
        return familyBossData.getBossData();
    }

    /**
     * 获取技能信息
     */
    private FamilyBossData.SkillData getSkillData() {
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(getRoomId());
        if (liveInfo == null) {
            return null;
        }
        FamilyBossData familyBossData = liveInfo.getFamilyBossData();
        if (familyBossData == null) {
            return null;
        }
        return familyBossData.getSkillData();
    }

    /**
     * 更新状态(活动未开始 / 死亡 / 进行中)
     */
    private void setBossNewStatus(FamilyBossData.BossData bossData) {
        // Chooses state 2 before the start time, state 3 while started with HP above 0, and state
        // 4 once HP is 0 or lower.
        if (isBossStarted()) {
            if (bossData.getCurrentHP() > 0) {
                // 更新为活动进行中默认皮肤
                if (!bossImage.a()) {
                    // This setup runs only while bossImage.a() is false, so calls made while that
                    // check holds leave the boss animation untouched.
                    setBossDefaultUIState(3);
                    String resource = AnimationResourceUtil.getResourcePath(bossData.getResource());
                    // URL resources use the two-argument h.a call; any other path uses the
                    // three-argument form with null.
                    if (StringUtils.isUrl(resource)) {
                        h.a(bossImage, resource);
                    } else {
                        h.a(bossImage, resource, null);
                    }
                }
            } else {
                // 更新为死亡状态
                setBossDefaultUIState(4);
            }
        } else {
            setBossDefaultUIState(2);
        }
    }

    /**
     * BossUIState: 1-无数据默认状态 2-boss活动未开始 3-boss活动进行中 4-boss死亡
     */
    private void setBossDefaultUIState(int state) {
        switch (state) {
            case 2:
                // States 1, 2 and 4 hide the skill prompt and switch and reset the buff widget, so
                // only state 3 can show skill UI.
                bossImage.a(true);
                particleImage.a(true);

                stateIcon.setImageResource(R.drawable.ic_boss_activity_not_started);
                attributeIcon.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
                bossProgress.setVisibility(View.INVISIBLE);
                noSkillText.setVisibility(GONE);
                skillSwitch.setVisibility(GONE);
                skillBuffer.reset();
                break;
            case 3:
                progressText.setVisibility(View.VISIBLE);
                bossProgress.setVisibility(View.VISIBLE);

                stateIcon.setImageResource(com.m7.imkfsdk.R.drawable.trans_1px);
                attributeIcon.setVisibility(View.VISIBLE);

                // State 3 shows the bar and text again and clears the state icon with a 1-pixel
                // transparent image.
                h.b(particleImage, "boss_particle.svga");
                FamilyBossData.SkillData skillData = getSkillData();
                // 活动中，但没有技能，再请求一次
                if (skillData == null) {
                    FamilyBossData.BossData bossData = getBossData();
                    if (bossData != null) {
                        RoomApi.requestSkillData(
                                new FamilyBossData.SkillData(),
                                bossData.getBossId(),
                                bossData.getAttribute(),
                                new Callback<FamilyBossData.SkillData>() {
                                    @Override
                                    public void onCallback(FamilyBossData.SkillData skillData) {
                                        if (skillData != null) {
                                            LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(getRoomId());
                                            if (liveInfo != null) {
                                                FamilyBossData familyBossData = liveInfo.getFamilyBossData();
                                                if (familyBossData != null) {
                                                    familyBossData.setSkillData(skillData);
                                                }
                                            }
                                            setSkillData(skillData);
                                        }
                                    }
                                }
                        );
                    }
                } else {
                    // Skills already present in the room data are applied directly with no network
                    // call.
                    setSkillData(skillData);
                }
                break;
            case 4:
                bossImage.a(true);
                particleImage.a(true);
                // Only the death state also handles attackImage; the bar stays visible so it can
                // show the final value.
                attackImage.a(true);

                stateIcon.setImageResource(R.drawable.ic_boss_death);
                attributeIcon.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.VISIBLE);
                bossProgress.setVisibility(View.VISIBLE);
                noSkillText.setVisibility(GONE);
                skillSwitch.setVisibility(GONE);
                skillBuffer.reset();
                break;
            default: // case 1
                bossImage.a(true);
                particleImage.a(true);

                bossTitle.setText("");
                progressText.setVisibility(View.INVISIBLE);
                bossProgress.setVisibility(View.INVISIBLE);
                attributeIcon.setVisibility(View.INVISIBLE);
                stateIcon.setImageResource(R.drawable.ic_boss_activity_not_started);
                noSkillText.setVisibility(GONE);
                skillSwitch.setVisibility(GONE);
                skillBuffer.reset();
                break;
        }
    }

    /**
     * boss排名
     */
    public void setFamilyRanking(FamilyBossData.FamilyRanking familyRanking) {
        // Before the start time the rank is hidden; this method never sets it VISIBLE itself, so
        // after the start, visibility depends on BossFamilyRank.setData.
        if (isBossStarted()) {
            familyRank.setData(familyRanking);
        } else {
            familyRank.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 技能数据
     */
    public void setSkillData(FamilyBossData.SkillData skillData) {
        // Three cases: started with no skills shows the prompt that opens the skill page; started
        // with HP above 0 gives the data to the switch; anything else, such as before start or
        // after death, hides both.
        if (isBossStarted() && skillData == null) {
            noSkillText.setVisibility(View.VISIBLE);
            skillSwitch.setVisibility(View.INVISIBLE);
        } else if (isBossStarted() && getBossData().getCurrentHP() > 0) {
            noSkillText.setVisibility(GONE);
            skillSwitch.setSkillData(getRoomId(), skillData);
        } else {
            noSkillText.setVisibility(GONE);
            skillSwitch.setVisibility(GONE);
        }
    }

    /**
     * buff数据
     */
    public void setBufferData(FamilyBossData.BufferData bufferData) {
        // Buffer data is passed on without checks; a null value goes straight to
        // BossSkillBuffer.setData.
        skillBuffer.setData(bufferData);
    }

    /**
     * 伤害值
     */
    public void applyHurt(FamilyBossData.HurtData hurtData) {
        if (hurtData == null) {
            return;
        }
        FamilyBossData.BossData bossData = getBossData();
        if (bossData == null) {
            return;
        }
        // Drops hurt events that report more HP than is stored, so a late or out-of-order message
        // cannot raise the bar; for example, stored 5000 and reported 5200 is ignored.
        if (hurtData.getCurrentHP() > bossData.getCurrentHP()) {
            return;
        }
        showHurt(hurtData);
    }

    /**
     * 展示伤害值
     */
    private void showHurt(FamilyBossData.HurtData hurtData) {
        FamilyBossData.BossData bossData = getBossData();
        if (bossData == null) {
            return;
        }
        // Writes the new HP into the shared BossData object, so later getBossData calls and the
        // next applyHurt comparison use it.
        bossData.setCurrentHP(hurtData.getCurrentHP());

        // 播放攻击动效
        if (!attackImage.a()) {
            h.b(attackImage, "boss_attack.svga");
        }

        // 伤害值
        SkillDamageValue damageValue = new SkillDamageValue(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // Each hit adds its own damage view, centered horizontally 190 dp from the top; several
        // hits can be on screen together, and each removes itself when its animation ends.
        lp.topMargin = DensityUtil2.dp2px(190);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(damageValue, lp);
        damageValue.setData(hurtData);

        // 更新血量进度
        animateProgress(hurtData.getCurrentHP(), bossData.getMaxHP(), new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean done) {
                setBossNewStatus(bossData);
            }
        });

        // 数字动画
        playFloatAnimation(
                damageValue,
                new float[]{DensityUtil2.dp2px(60), 0},
                new float[]{0, 1},
                new float[]{1, 0},
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(damageValue);
                    }
                }
        );
    }

    // 血量动画
    @SuppressLint({"", "DefaultLocale"})
    private void animateProgress(long hp, long totalHp, Callback<Boolean> callback) {
        // The text shows the exact new percentage at once, but the bar starts from its current
        // value; from 80 with HP 7550 of 10000, the text shows 75.5 and the bar animates from 80
        // to 75 over 1000 ms.
        int oldProgress = bossProgress.getProgress();
        float progress = (float) Math.max(hp, 0) / totalHp * 100;
        // A bar at 0, as on first display, jumps straight to the value and calls back at once
        // instead of animating.
        if (oldProgress == 0) {
            bossProgress.setProgress((int) progress);
            progressText.setText(StringUtils.formatFloat(progress) + "%");
            callback.onCallback(true);
        } else {
            progressText.setText(StringUtils.formatFloat(progress) + "%");
            int newProgress = (int) progress;
            // When the whole-number progress is unchanged, for example 75.9 to 75.2, no animator
            // is made and the callback fires at once.
            if (oldProgress == newProgress) {
                bossProgress.setProgress((int) progress);
                callback.onCallback(true);
            } else {
                ValueAnimator animator = ValueAnimator.ofInt(oldProgress, newProgress);
                animator.setDuration(1000);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (callback != null) {
                            callback.onCallback(true);
                        }
                    }
                });
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int currentProgress = (int) animation.getAnimatedValue();
                        bossProgress.setProgress(currentProgress);
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * 下麦用户列表
     */
    public void loadAudienceMembers() {
        // Sends the stored page cursor, but the response is always applied with isRefresh true, so
        // the list is replaced rather than added to.
        RoomApi.requestAudienceMembers(getRoomId(), pageParams, "2", new Callback<AudienceMemberDetails>() {
            @Override
            public void onCallback(AudienceMemberDetails memberDetails) {
                // A null response leaves the count, the list and pageParams unchanged.
                if (memberDetails != null) {
                    setAudienceDetails(true, memberDetails);
                }
            }
        });
    }

    /**
     * 设置下麦用户列表
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setAudienceDetails(boolean isRefresh, AudienceMemberDetails details) {
        List<AudienceUser> audienceUsers = details.getLiveAudiences();
        String audienceNum = details.getAudienceNum();
        // An empty or missing count is shown as "0".
        audienceNum = (StringUtils.isEmpty(audienceNum) ? "0" : audienceNum) + "";
        String lowerSeatText = audienceNum + "";
        int start = lowerSeatText.indexOf("");
        int end = lowerSeatText.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(lowerSeatText);
        // The span colors the count text with the ARGB value 0x99ffffff.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0x99ffffff), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        lowerSeatNum.setText(spannableStringBuilder);
        pageParams = details.getPageParams();

        // A refresh empties the list first; otherwise new users are added after the existing ones,
        // and an empty or null page adds nothing but still notifies the adapter.
        if (isRefresh) {
            audiences.clear();
        }
        if (audienceUsers != null && audienceUsers.size() > 0) {
            audiences.addAll(audienceUsers);
        }
        lowerSeatAdapter.notifyDataSetChanged();
    }

    /**
     * 伤害特效动画
     *
     * @param view          需要动画的view
     * @param translationY  纵向偏移
     * @param alpha1        淡入透明度
     * @param alpha2        淡出透明度
     * @param showAnimation 动画监听
     */
    public AnimatorSet playFloatAnimation(View view, float[] translationY, float[] alpha1, float[] alpha2, AnimatorListenerAdapter showAnimation) {

        // Returns the started set, so a caller could cancel it; showHurt ignores the return value.
        AnimatorSet showAnimatorSet = new AnimatorSet();
        ObjectAnimator transAnimation = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translationY);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, View.ALPHA, alpha1);
        ObjectAnimator endAnimation = ObjectAnimator.ofFloat(view, View.ALPHA, alpha2);

        transAnimation.setDuration(1000);
        alphaAnimation.setDuration(1000);
        endAnimation.setDuration(300);
        endAnimation.setStartDelay(500);

        if (showAnimation != null) {
            showAnimatorSet.addListener(showAnimation);
        }

        // The accelerate interpolator is set on the set, so it applies to all three child
        // animators.
        showAnimatorSet.setInterpolator(new AccelerateInterpolator());
        // Translation and fade-in run together for 1000 ms, then the fade-out starts after a
        // further 500 ms delay and lasts 300 ms, about 1800 ms in all before the listener's end
        // callback.
        showAnimatorSet.play(transAnimation).with(alphaAnimation).before(endAnimation);
        showAnimatorSet.start();
        return showAnimatorSet;
    }

    @Override
    public void release() {
        // The parent release runs first, then the boss and attack animations are stopped and the
        // buff widget is reset.
        super.release();
        bossImage.c();
        attackImage.c();
        skillBuffer.reset();
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(getRoomId());
        if (liveInfo != null) {
            // Clearing the shared boss data makes getBossData and getSkillData return null and
            // isBossStarted return false, so callbacks that arrive later return early; the skill
            // callback in loadSkillData still resets its flag first.
            liveInfo.setFamilyBossData(null);
        }
    }
}
