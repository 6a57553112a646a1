/*
 * Runs a partner-matching screen: the user picks one of two game types, sees an auto-scrolling
 * avatar carousel, and starts a timed matchmaking session. start() passes a config bean in the
 * intent; initData seeds avatars from it, then fetches a fresh config from MatchTaskManager that
 * fills the free-chance label and starts the carousel. The start button goes through
 * checkBalanceAndMatch to showMatchingAnimation and startMatch, whose success schedules repeated
 * timeout checks on the handler until three minutes pass. stopMatching reverses the animation and
 * hangs up. The matching and animating flags, channelId and the handler's pending messages are
 * shared by every path, and finish and onDestroy clear them.
 */
package com.jallazo.busniess.gamecircle;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.AppConfig;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.common.dialog.DialogFactory;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.common.manager.BalanceManager;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.audio.SoundPlayer;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.busniess.gamecircle.adapter.PartnerMatchingAdapter;
import com.jallazo.busniess.gamecircle.adapter.GameCirclePlayerAdapter;
import com.jallazo.busniess.gamecircle.bean.GameCirclePlayer;
import com.jallazo.busniess.gamecircle.carousellayoutmanager.CarouselLayoutManager;
import com.jallazo.busniess.gamecircle.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.jallazo.busniess.gamecircle.tagcloub.TagCloudView;
import com.jallazo.busniess.main.bean.TempMatchConfigBean;
import com.jallazo.busniess.main.manager.MatchTaskManager;
import com.jallazo.busniess.main.dialog.PopupConfig;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.busniess.playmate_calling.api.PlaymateCallingApi;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.lib.common.util.MainHandler;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 找玩伴.
 */
public class PartnerMatchingActivity extends BaseActivity implements View.OnClickListener, Observer {
    // views
    private ImageView backButton;
    private ImageView musicButton;
    private ImageView ruleButton;
    private RecyclerView playerList;
    private FrameLayout listContainer;
    private RelativeLayout startMatchLayout;
    private RelativeLayout game1Layout;
    private TextView game1Text;
    private ImageView game1Selected;
    private RelativeLayout game2Layout;
    private TextView game2Text;
    private ImageView game2Selected;
    private TextView matchNumText;
    private ImageView startMatchButton;
    private RelativeLayout matchingLayout;
    private TagCloudView tagCloudView;
    private TextView cancelMatchText;

    private GameCirclePlayerAdapter tagAdapter;
    private PartnerMatchingAdapter matchingAdapter;

    private TempMatchConfigBean matchConfig;
    private Drawable selectedBackground;
    private Drawable unselectedBackground;

    /**
     * Avatar URLs shown by the carousel adapter; its size is the modulus for scrollIndex, and the
     * carousel only ticks while it is non-empty.
     */
    private List<String> headUrls = new ArrayList<>();
    /**
     * Players built from the same avatar URLs; their contents are copied into the tag cloud
     * adapter each time matching starts.
     */
    List<GameCirclePlayer> players = new ArrayList<>();
    /**
     * Current carousel position, wrapped modulo the number of avatar URLs on each tick.
     */
    private int scrollIndex = 0;

    /**
     * Game type set only by selectGame and sent with each startMatch request.
     */
    private String matchType = "";
    /**
     * Channel returned by the last successful startMatch and sent with every hang-up; null until
     * the first success.
     */
    private String channelId;

    private SoundPlayer bgMusicPlayer = new SoundPlayer();
    private boolean musicMuted = false;
    /**
     * True from showMatchingAnimation until stopMatching; stopMatching does nothing while it is
     * false, and the back paths only hang up while it is true.
     */
    private boolean matching = false;
    /**
     * Set by showMatchingAnimation and cleared only in stopMatching's delayed runnable, so a
     * second start before a stop is ignored.
     */
    private boolean animating = false;
    /**
     * Reset when a match starts and when the user chooses to continue; the timeout check compares
     * elapsed time against three minutes from here.
     */
    private long matchStartTime = 0;
    /**
     * Interval between timeout checks; starts at 20000 ms and is replaced by the server's time in
     * seconds when positive, e.g. 15 becomes 15000.
     */
    private int matchTimeoutMs = 20000;
    /**
     * Set when the closing app event arrives, so the back paths skip their hang-up request.
     */
    private boolean exiting;

    /**
     * Main-thread handler with two message codes: 1234 advances the carousel and 1235 runs the
     * matching timeout check.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1234) {
                if (headUrls.size() > 0) {
                    // Advances one step and wraps, e.g. with 5 URLs index 4 becomes 0.
                    scrollIndex = (scrollIndex + 1) % headUrls.size();
                    playerList.smoothScrollToPosition(scrollIndex);
                    // Removing before re-sending keeps at most one pending tick, so repeated
                    // starts cannot stack faster scrolling.
                    handler.removeMessages(1234);
                    handler.sendEmptyMessageDelayed(1234, 2000);
                }
            } else if (msg.what == 1235) {
                // 匹配超时
                if (System.currentTimeMillis() - matchStartTime >= 3 * 60 * 1000) {
                    // Hangs up first and shows the dialog only if that succeeds; on failure
                    // nothing is shown and no further check is scheduled.
                    sendHandUp("8", new ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer result) {
                            handler.removeMessages(1235);
                            tagCloudView.a = 0;
                            tagCloudView.b();
                            DialogFactory.create(PartnerMatchingActivity.this).setTitle("").setTitleSize(18)
                                .setMessage("暂未匹配到玩伴，是否继续匹配？").setMessageSize(16).setNegativeText("")
                                .setNegativeTextColor(-4276546).setPositiveText("").setPositiveTextColor(-83934)
                                .setNegativeListener(new CommonDialog.NegativeListener() {
                                    @Override
                                    public void onClick(Dialog dialog, View view) {
                                        dialog.dismiss();
                                        // Declining ends the session through stopMatching.
                                        stopMatching();
                                    }
                                })
                                .setPositiveListener(new CommonDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(Dialog dialog, View view) {
                                        dialog.dismiss();
                                        tagCloudView.a = 1;
                                        tagCloudView.c();
                                        // Continuing restarts the three-minute window; startMatch
                                        // schedules the next check once the server answers.
                                        matchStartTime = System.currentTimeMillis();
                                        startMatch();
                                    }
                                })
                                .setCancelable(false).show();
                        }

                        @Override
                        public void onFail(int code, String msg) {

                        }
                    });
                } else {
                    // Passes a null callback, so the result of continuing is not observed here.
                    MatchTaskManager.INSTANCE.continueMatch(null);
                    handler.sendEmptyMessageDelayed(1235, matchTimeoutMs);
                }
            }
        }
    };

    /**
     * Launches this screen with the given config serialized under the key initData reads back.
     */
    public static void start(Context context, TempMatchConfigBean configBean) {
        Intent intent = new Intent(context, PartnerMatchingActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_config_bean", configBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_matching);
        initViews();
        initData();
        // Registers for app events handled in update; onDestroy removes the registration.
        AppEventBus.getInstance().addObserver(this);
    }

    /**
     * Looks up all views, builds the shape backgrounds, applies the initial game selection and
     * music icon, and routes every clickable view to onClick.
     */
    private void initViews() {
        backButton = findViewById(tech.sud.mgp.R.id.iv_back);
        musicButton = findViewById(R.id.iv_music);
        ruleButton = findViewById(R.id.iv_rule);
        playerList = findViewById(R.id.recyclerView);
        listContainer = findViewById(R.id.fl_list);
        startMatchLayout = findViewById(R.id.rl_start_match);
        game1Layout = findViewById(R.id.rl_game1);
        game1Text = findViewById(R.id.tv_game1);
        game1Selected = findViewById(R.id.iv_game1_sel);
        game2Layout = findViewById(R.id.rl_game2);
        game2Text = findViewById(R.id.tv_game2);
        game2Selected = findViewById(R.id.iv_game2_sel);
        matchNumText = findViewById(R.id.tv_match_num);
        startMatchButton = findViewById(R.id.iv_start_match);
        matchingLayout = findViewById(R.id.rl_matching);
        tagCloudView = findViewById(R.id.tag_cloud);
        cancelMatchText = findViewById(R.id.tv_cancel_match);

        cancelMatchText.setBackground(
            DrawableUtils.createShape(Color.parseColor(""), Color.parseColor(""), DensityUtil2.dp2px(23), DensityUtil2.dp2px(1)));
        selectedBackground = DrawableUtils.createShape(Color.parseColor(""), Color.parseColor(""),
            DensityUtil2.dp2px(12), DensityUtil2.dp2px(1));
        unselectedBackground = DrawableUtils.createShape(Color.parseColor(""), Color.parseColor(""),
            DensityUtil2.dp2px(12), DensityUtil2.dp2px(1));
        selectGame("");
        // Only sets the icon here, because matching is still false and no playback starts.
        refreshMusic();

        backButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        ruleButton.setOnClickListener(this);
        game1Layout.setOnClickListener(this);
        game2Layout.setOnClickListener(this);
        startMatchButton.setOnClickListener(this);
        cancelMatchText.setOnClickListener(this);
    }

    /**
     * Fills the avatars from the launch intent, wires the tag cloud and carousel adapters, then
     * requests the current match config, which decides whether the screen stays open.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            TempMatchConfigBean configBean = (TempMatchConfigBean) intent.getSerializableExtra("key_config_bean");
            // With no bean or no head list the carousel starts empty and waits for the network
            // config.
            if (configBean != null && configBean.getHeadList() != null) {
                headUrls.clear();
                headUrls.addAll(configBean.getHeadList());
                for (int i = 0; i < configBean.getHeadList().size(); i++) {
                    GameCirclePlayer player = new GameCirclePlayer();
                    player.setHeadImage(configBean.getHeadList().get(i));
                    player.setAccid("");
                    player.setNickName("");
                    players.add(player);
                }
            }
        }

        tagAdapter = new GameCirclePlayerAdapter();
        tagCloudView.setAdapter(tagAdapter);

        CarouselLayoutManager layoutManager = new CarouselLayoutManager(0, true);
        layoutManager.a(2);
        layoutManager.a(200.0F);
        // The item-selected callback is left empty, so carousel position changes trigger nothing
        // here.
        layoutManager.a(new CarouselLayoutManager.c() {
            @Override
            public void a(int adapterPosition) {
            }
        });
        layoutManager.a(new CarouselZoomPostLayoutListener(0.3f));

        playerList.setLayoutManager(layoutManager);
        playerList.setHasFixedSize(true);
        // the carousel only scrolls automatically, touches are swallowed
        playerList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The carousel adapter is built over headUrls, and later additions to that list are
        // followed by notifyDataSetChanged.
        matchingAdapter = new PartnerMatchingAdapter(headUrls);
        playerList.setAdapter(matchingAdapter);

        // Only this callback sets matchConfig; until it does, the start, cancel and in-match back
        // clicks return early.
        MatchTaskManager.INSTANCE.getMatchConfig(new ResultCallback<TempMatchConfigBean>() {
            @Override
            public void onSuccess(TempMatchConfigBean configBean) {
                matchConfig = configBean;
                if (configBean != null) {
                    if (configBean.getFreeCnt() != null) {
                        SpannableStringBuilder sb = new SpannableStringBuilder();
                        // The prefix before the count is 8 characters, so the color span starts at
                        // index 8 and covers the count's digits, e.g. a count of 12 spans 8 to 10.
                        if (configBean.getFreeCnt() > 0) {
                            sb.append("今日剩余免费机会" + configBean.getFreeCnt() + "");
                            sb.setSpan(new ForegroundColorSpan(ResourceUtils.parseColor("")),
                                8, (configBean.getFreeCnt() + "").length() + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // With no free chances left the price is shown and its whole text
                            // colored, e.g. "30" spans 0 to 2.
                            sb.append(configBean.getNewUserPrice() + "");
                            sb.setSpan(new ForegroundColorSpan(ResourceUtils.parseColor("")),
                                0, (configBean.getNewUserPrice() + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        matchNumText.setText(sb);
                    }
                    if (configBean.getHeadList() != null) {
                        // Network avatars are appended after any taken from the intent.
                        headUrls.addAll(configBean.getHeadList());
                        matchingAdapter.notifyDataSetChanged();
                        for (int i = 0; i < configBean.getHeadList().size(); i++) {
                            GameCirclePlayer player = new GameCirclePlayer();
                            player.setHeadImage(configBean.getHeadList().get(i));
                            player.setAccid("");
                            player.setNickName("");
                            players.add(player);
                            players.add(player);
                        }
                    }
                    // Starts the carousel 500 ms after the config arrives, replacing any pending
                    // tick.
                    if (headUrls.size() > 0) {
                        handler.removeMessages(1234);
                        handler.sendEmptyMessageDelayed(1234, 500);
                    }
                } else {
                    // A successful response with no config closes the screen, as a failure does.
                    finish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
                finish();
            }
        });
    }

    /**
     * Sends a hang-up for the current channel with the given type; callers that ignore the result
     * pass a null callback.
     */
    private void sendHandUp(String type, ResultCallback<Integer> callback) {
        PlaymateCallingChatParam param = new PlaymateCallingChatParam();
        param.setChannelId(channelId);
        param.setHandUpType(type);
        param.setConnect(false);
        PlaymateCallingApi.hangUp(param, callback);
    }

    /**
     * Requests a match for the selected game type. On success it stores the channel, updates the
     * check interval and schedules the first timeout check; on failure it reports the error and
     * stops matching after 500 ms.
     */
    private void startMatch() {
        MatchTaskManager.INSTANCE.startMatch(matchType, new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer time, String channelId) {
                // Clears any earlier check so only one timeout chain runs.
                handler.removeMessages(1235);
                PartnerMatchingActivity.this.channelId = channelId;
                if (time > 0) {
                    matchTimeoutMs = time * 1000;
                }
                handler.sendEmptyMessageDelayed(1235, matchTimeoutMs);
            }

            @Override
            public void onFail(int code, String msg) {
                // Code 103 opens the recharge flow instead of showing the message.
                if (code == 103) {
                    ChargeHelper.showRecharge("");
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
                // Code 204 also sends a hang-up before the session is stopped.
                if (code == 204) {
                    sendHandUp("1", null);
                }
                // The 500 ms delay matches the length of the start animation; stopMatching returns
                // at once if matching is already false.
                MainHandler.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopMatching();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case tech.sud.mgp.R.id.iv_back:
                // While matching, the back button first cancels the session and stays on screen;
                // it closes the screen only when no match is running.
                if (!exiting && matching) {
                    sendHandUp("1", null);
                }
                if (matching) {
                    // Ignored until the config has loaded.
                    if (matchConfig == null) {
                        return;
                    }
                    stopMatching();
                } else {
                    finish();
                }
                break;
            case R.id.iv_music:
                musicMuted = !musicMuted;
                refreshMusic();
                break;
            case R.id.iv_rule:
                EventTracker.trackClick("");
                // Opens the rules page in an H5 container sized to the screen height.
                new H5Launcher(this, ScreenUtils.getScreenHeight(this), 1, true).open(AppConfig.PARTNER_MATCHING_RULE_URL);
                break;
            case R.id.rl_game1:
                selectGame("");
                break;
            case R.id.rl_game2:
                selectGame("");
                break;
            case R.id.iv_start_match:
                if (matchConfig == null) {
                    return;
                }
                // A true result from the popup check blocks the start.
                if (PopupConfig.shouldIntercept("")) {
                    return;
                }
                EventTracker.trackClick("");
                // A user already in a room must confirm leaving it; the room is exited before the
                // balance check runs.
                if (!RoomManager.getInstance().isInRoom()) {
                    checkBalanceAndMatch();
                } else {
                    DialogFactory.create(this).setTitle("").setTitleSize(18)
                            .setMessage("是否退出当前房间，发起匹配？").setMessageSize(16).setNegativeText("")
                            .setNegativeTextColor(-4276546).setPositiveText("").setPositiveTextColor(-83934)
                            .setNegativeListener(new CommonDialog.NegativeListener() {
                                @Override
                                public void onClick(Dialog dialog, View view) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveListener(new CommonDialog.DialogButtonListener() {
                                @Override
                                public void onClick(Dialog dialog, View view) {
                                    dialog.dismiss();
                                    RoomManager.getInstance().exitRoom();
                                    checkBalanceAndMatch();
                                }
                            })
                            .setCancelable(false).show();
                }
                break;
            case R.id.tv_cancel_match:
                if (matchConfig == null) {
                    return;
                }
                EventTracker.trackClick("");
                stopMatching();
                break;
        }
    }

    /**
     * Starts a match right away while free chances remain; otherwise it loads the balance first.
     * Each path sets the start time, plays the matching animation, refills the tag cloud from
     * players and then calls startMatch.
     */
    private void checkBalanceAndMatch() {
        if (matchConfig == null || matchConfig.getFreeCnt() == null || matchConfig.getFreeCnt() <= 0) {
            BalanceManager.getInstance().requestBalance(new BalanceManager.BalanceListener() {
                @Override
                public void onBalanceLoaded(double coin, int giftCoin, int giftNum) {
                    // The gift coin balance must cover the price, e.g. price "30" with 25 coins
                    // opens recharge while 30 starts the match; a null config also starts it.
                    if (matchConfig == null || giftCoin >= StringUtils.toInt(matchConfig.getNewUserPrice())) {
                        matchStartTime = System.currentTimeMillis();
                        showMatchingAnimation();
                        tagAdapter.getData().clear();
                        tagAdapter.getData().addAll(players);
                        tagAdapter.notifyDataSetChanged();
                        startMatch();
                    } else {
                        ChargeHelper.showRecharge("");
                    }
                }
            });
        } else {
            matchStartTime = System.currentTimeMillis();
            showMatchingAnimation();
            tagAdapter.getData().clear();
            tagAdapter.getData().addAll(players);
            tagAdapter.notifyDataSetChanged();
            startMatch();
        }
    }

    /**
     * Marks one game tile selected (selected background, tick, accent text) and the other
     * unselected, and stores the type that startMatch sends.
     */
    private void selectGame(String type) {
        if ("".equals(type)) {
            matchType = type;
            game1Layout.setBackground(selectedBackground);
            game1Selected.setVisibility(View.VISIBLE);
            game1Text.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_BD5FFF));
            game2Layout.setBackground(unselectedBackground);
            game2Selected.setVisibility(View.GONE);
            game2Text.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
        } else if ("".equals(type)) {
            matchType = type;
            game1Layout.setBackground(unselectedBackground);
            game1Selected.setVisibility(View.GONE);
            game1Text.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
            game2Layout.setBackground(selectedBackground);
            game2Selected.setVisibility(View.VISIBLE);
            game2Text.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_BD5FFF));
        }
    }

    /**
     * Always updates the icon, but changes playback only while matching: muting stops the looping
     * music and unmuting restarts it from the asset.
     */
    private void refreshMusic() {
        if (musicMuted) {
            musicButton.setImageResource(R.drawable.partner_matching_sound_off);
        } else {
            musicButton.setImageResource(R.drawable.partner_matching_sound_on);
        }
        if (matching) {
            if (musicMuted) {
                if (bgMusicPlayer != null) {
                    bgMusicPlayer.stop();
                }
            } else {
                bgMusicPlayer.playAsset("partner_matching_bg.mp3", true, new SoundPlayer.OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        bgMusicPlayer.stop();
                    }
                });
            }
        }
    }

    /**
     * Ends a running session and restores the start screen. It hangs up, clears the matching flag
     * and timeout checks, restarts the carousel at once, stops music, and over 500 ms shrinks the
     * matching layout while growing the list and start layout back.
     */
    private void stopMatching() {
        if (!matching) {
            return;
        }
        sendHandUp("1", null);

        matching = false;
        tagCloudView.a = 0;
        tagCloudView.b();
        startMatchLayout.setVisibility(View.VISIBLE);
        // Both views must be visible before they are scaled up from zero, because
        // showMatchingAnimation hid them.
        listContainer.setVisibility(View.VISIBLE);

        handler.removeMessages(1235);
        handler.removeMessages(1234);
        handler.sendEmptyMessageDelayed(1234, 0);

        if (bgMusicPlayer != null) {
            bgMusicPlayer.stop();
        }

        ObjectAnimator startMatchLayoutScaleXAnim = ObjectAnimator.ofFloat(matchingLayout, "scaleX", 1.0f, 0.0f);
        ObjectAnimator startMatchLayoutScaleYAnim = ObjectAnimator.ofFloat(matchingLayout, "scaleY", 1.0f, 0.0f);
        long duration = 500;
        startMatchLayoutScaleXAnim.setDuration(duration);
        startMatchLayoutScaleYAnim.setDuration(duration);

        ObjectAnimator listContainerScaleXAnim = ObjectAnimator.ofFloat(listContainer, "scaleX", 0.0f, 1.0f);
        ObjectAnimator listContainerScaleYAnim = ObjectAnimator.ofFloat(listContainer, "scaleY", 0.0f, 1.0f);
        listContainerScaleXAnim.setDuration(duration);
        listContainerScaleYAnim.setDuration(duration);

        ObjectAnimator matchLayoutScaleXAnim = ObjectAnimator.ofFloat(startMatchLayout, "scaleX", 0.0f, 1.0f);
        ObjectAnimator matchLayoutScaleYAnim = ObjectAnimator.ofFloat(startMatchLayout, "scaleY", 0.0f, 1.0f);
        matchLayoutScaleXAnim.setDuration(duration);
        matchLayoutScaleYAnim.setDuration(duration);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(startMatchLayoutScaleXAnim, startMatchLayoutScaleYAnim, listContainerScaleXAnim,
            listContainerScaleYAnim, matchLayoutScaleXAnim, matchLayoutScaleYAnim);
        set.start();

        // Runs once the 500 ms animation ends; clearing animating here is what allows the next
        // start.
        MainHandler.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
                matchingLayout.setVisibility(View.GONE);
                EventTracker.trackShow("");
            }
        }, 500);
    }

    /**
     * Switches to the matching view: sets both flags, pauses the carousel, starts the looping
     * music unless muted, and over 500 ms grows the matching layout while shrinking the list and
     * start layout.
     */
    private void showMatchingAnimation() {
        if (animating) {
            return;
        }
        matching = true;
        animating = true;
        tagCloudView.a = 1;
        handler.removeMessages(1234);
        matchingLayout.setVisibility(View.VISIBLE);
        // Stops any playing track so playAsset always starts from the beginning.
        if (bgMusicPlayer.isPlaying()) {
            bgMusicPlayer.stop();
        }
        if (!musicMuted) {
            bgMusicPlayer.playAsset("partner_matching_bg.mp3", true, new SoundPlayer.OnFinishedListener() {
                @Override
                public void onFinished() {
                    // Only acts when playback finishes while a session is still running.
                    if (matching) {
                        bgMusicPlayer.stop();
                        tagCloudView.a = 0;
                        tagCloudView.b();
                    }
                }
            });
        }

        ObjectAnimator startMatchLayoutScaleXAnim = ObjectAnimator.ofFloat(matchingLayout, "scaleX", 0.0f, 1.0f);
        ObjectAnimator startMatchLayoutScaleYAnim = ObjectAnimator.ofFloat(matchingLayout, "scaleY", 0.0f, 1.0f);
        long duration = 500;
        startMatchLayoutScaleXAnim.setDuration(duration);
        startMatchLayoutScaleYAnim.setDuration(duration);

        ObjectAnimator listContainerScaleXAnim = ObjectAnimator.ofFloat(listContainer, "scaleX", 1.0f, 0.0f);
        ObjectAnimator listContainerScaleYAnim = ObjectAnimator.ofFloat(listContainer, "scaleY", 1.0f, 0.0f);
        listContainerScaleXAnim.setDuration(duration);
        listContainerScaleYAnim.setDuration(duration);

        ObjectAnimator matchLayoutScaleXAnim = ObjectAnimator.ofFloat(startMatchLayout, "scaleX", 1.0f, 0.0f);
        ObjectAnimator matchLayoutScaleYAnim = ObjectAnimator.ofFloat(startMatchLayout, "scaleY", 1.0f, 0.0f);
        matchLayoutScaleXAnim.setDuration(duration);
        matchLayoutScaleYAnim.setDuration(duration);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(startMatchLayoutScaleXAnim, startMatchLayoutScaleYAnim, listContainerScaleXAnim,
            listContainerScaleYAnim, matchLayoutScaleXAnim, matchLayoutScaleYAnim);
        set.start();

        // After the animation the shrunken views are hidden, and 200 ms later the tag cloud's c()
        // is called.
        MainHandler.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMatchLayout.setVisibility(View.GONE);
                listContainer.setVisibility(View.GONE);
                MainHandler.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tagCloudView.c();
                    }
                }, 200);
                EventTracker.trackShow("");
            }
        }, duration);
    }

    /**
     * Closes the screen on app event type 219, clearing pending messages first and marking the
     * exit so no hang-up is sent from the back paths.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof AppEvent && ((AppEvent) o).getType() == 219) {
            handler.removeCallbacksAndMessages(null);
            exiting = true;
            finish();
        }
    }

    @Override
    protected boolean shouldFitSystemWindows() {
        return false;
    }

    /**
     * Unlike the back button, the system back closes the screen at once and only sends a hang-up
     * for a running session.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!exiting && matching) {
            sendHandUp("1", null);
        }
    }

    /**
     * Unregisters from the event bus and releases messages and the music player; the null check
     * covers a player already released in finish.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppEventBus.getInstance().deleteObserver(this);
        handler.removeCallbacksAndMessages(null);
        if (bgMusicPlayer != null) {
            bgMusicPlayer.stop();
            bgMusicPlayer = null;
        }
    }

    /**
     * Closes the screen and releases resources immediately, so queued carousel ticks or timeout
     * checks cannot run while the activity is finishing.
     */
    @Override
    public void finish() {
        super.finish();
        tagCloudView.a();
        handler.removeCallbacksAndMessages(null);
        if (bgMusicPlayer != null) {
            bgMusicPlayer.stop();
            bgMusicPlayer = null;
        }
        if (matching && musicMuted) {
            tagCloudView.a = 0;
            tagCloudView.b();
        }
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }
}
