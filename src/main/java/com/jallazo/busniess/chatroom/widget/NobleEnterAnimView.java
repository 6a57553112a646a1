/*
 * Shows an entry effect and a name banner for each arriving user, and queues whatever cannot play
 * at once. show() sends a user down two independent paths. playEffect picks an SVGA or MP4 effect
 * from the user's prop seat and holds later users in playQueue while isPlaying is set.
 * enqueueBanner hands the user to one of two NobleBannerView children, or parks them in
 * pendingUsers. The effect listeners drain playQueue when a clip ends, and bannerCallback drains
 * pendingUsers when a banner reports true.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalronix.SVGACallback;
import com.zalronix.SVGAImageView;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.busniess.chatroom.manager.SvgaBannerLoader;
import com.jallazo.lib.common.util.MainHandler;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class NobleEnterAnimView extends RelativeLayout {
    /**
     * 40dp converted to pixels once, when the class is initialized.
     */
    public static final int BANNER_SIZE = DensityUtil2.dp2px(40);

    private LinearLayout bannerContainer;
    private SVGAImageView effectSvga;
    private AnimView effectMp4;
    private SVGAImageView bannerImage;

    /**
     * Users waiting for a free banner view; filled by enqueueBanner when both banners are busy and
     * drained one at a time by bannerCallback.
     */
    private ConcurrentLinkedQueue<AudienceUser> pendingUsers = new ConcurrentLinkedQueue<>();
    /**
     * Users waiting for the effect while isPlaying is set; each finished clip polls one entry and
     * passes it to playEffect.
     */
    private ConcurrentLinkedQueue<AudienceUser> playQueue = new ConcurrentLinkedQueue<>();
    /**
     * Set before an effect loads; cleared on load failure, MP4 failure, clip end or a null user.
     * It decides whether playEffect starts now or queues.
     */
    private boolean isPlaying;

    public NobleEnterAnimView(Context context) {
        super(context);
        initViews();
    }

    public NobleEnterAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NobleEnterAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this, so the child view fields are set once construction returns.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_noble_enter_anim, this);
        bannerContainer = findViewById(R.id.ll_banner);
        bannerImage = findViewById(R.id.enter_banner);
        effectSvga = findViewById(R.id.enter_effect);
        effectMp4 = findViewById(R.id.enter_effect_mp4);
        // Both effect players play a single loop, so each clip ends and the next queued user can
        // play.
        effectSvga.setLoops(1);
        bannerImage.setClearsAfterStop(false);
        effectMp4.setLoop(1);
        effectMp4.setScaleType(ScaleType.FIT_CENTER);

        // On KitKat and later the banner image sits below the status bar plus 44dp; e.g. a 72px
        // status bar plus 132px for 44dp at 3x density gives a 204px top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MarginLayoutParams mlp = (MarginLayoutParams)bannerImage.getLayoutParams();
            mlp.setMargins(0, ScreenUtils.getStatusBarHeight(getContext()) + DensityUtil2.dp2px(44), 0, 0);
            bannerImage.setLayoutParams(mlp);
        }

        // Exactly two banner views are created, so at most two banners show at once and a third
        // user waits in pendingUsers.
        for (int i=0; i<2; i++) {
            NobleBannerView bannerView = new NobleBannerView(getContext());
            bannerView.setAnimationListener(bannerCallback);
            bannerContainer.addView(bannerView);
        }
    }

    /**
     * The effect and the banner are decided separately. In a PK room the effect plays only while
     * the polled "pk_car_switch" flag is true (true is passed as its default). The banner depends
     * only on who entered.
     */
    public void show(AudienceUser user, String roomId) {
        if (RoomManager.getInstance().isPkRoom(roomId)) {
            boolean b = PollingConfig.getBoolean("pk_car_switch", true);
            if (b) {
                playEffect(user);
            }
        } else {
            playEffect(user);
        }

        //自己进场时，距上次进房超过60秒才显示横幅
        if (null != user && ((TextUtils.equals(user.getAccid(), UserSession.getCurrentAccid()) && SystemClock.elapsedRealtime() - RoomManager.lastEnterTime > 60*1000)
                || (!TextUtils.equals(user.getAccid(), UserSession.getCurrentAccid())))) {
            // For example, if the current user re-enters 45 seconds after
            // RoomManager.lastEnterTime, the effect still plays but no banner is queued; any other
            // non-null user is passed on to enqueueBanner.
            enqueueBanner(user);
        }
    }

    /**
     * Called by each NobleBannerView. A true result pulls the oldest waiting user; an empty queue
     * yields null, which enqueueBanner ignores.
     */
    private Callback<Boolean> bannerCallback = new Callback<Boolean>() {
        @Override
        public void onCallback(Boolean success) {
            if (success) {
                AudienceUser user = pendingUsers.poll();
                enqueueBanner(user);
            }
        }
    };

    /**
     * Seat-less users are never queued. A null or seat-less user stops both players and resets
     * isPlaying, which is how playback ends once playQueue is drained.
     */
    private void playEffect(AudienceUser user) {
        if (null != user && null != user.getPropSeat()) {
            if (isPlaying) {
                playQueue.add(user);
            } else {
                String svgaUrl = user.getPropSeat().getDynamicSvgaStyle();
                String mp4Url = user.getPropSeat().getMp4Style();
                // The SVGA style wins when both URLs are set; with neither usable nothing plays
                // and isPlaying stays false.
                if (StringUtils.isNotEmpty(svgaUrl)) {
                    playSvgaEffect(user);
                } else if (StringUtils.isValid(mp4Url)) {
                    playMp4Effect(user);
                }
            }
        } else {
            effectSvga.a(false);
            effectMp4.stopPlay();
            isPlaying = false;
        }
    }

    private void playSvgaEffect(AudienceUser user) {
        effectSvga.setCallback(new SVGACallback() {
            @Override
            public void a() {
            }

            @Override
            public void onStep(int i, double v) {
            }

            // This override clears the flag, calls c() on the player, then takes the next queued
            // user.
            @Override
            public void b() {
                isPlaying = false;
                effectSvga.c();
                // Posting runs the next playEffect in a later main-thread message instead of
                // inside this listener.
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AudienceUser audienceUser = playQueue.poll();
                        playEffect(audienceUser);
                    }
                });
            }

            @Override
            public void c() {

            }
        });

        // Marked busy before the asynchronous load, so a show() arriving meanwhile is queued
        // rather than started over this one.
        isPlaying = true;
        String avatarUrl = user.getHeadImg();
        String nickname = user.getNickName();
        String bannerUrl = user.getPropSeat().getDynamicSvgaStyle();
        String dynamicCid = user.getPropSeat().getPersonalityName();
        SvgaBannerLoader.load(effectSvga, bannerUrl, dynamicCid, nickname, avatarUrl, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean success) {
                // A failed load clears the flag, so the next show() plays at once.
                if (!success) {
                    isPlaying = false;
                }
            }
        });
    }

    /**
     * Same flow as playSvgaEffect but for the MP4 player and the MP4 style URL; onFailed and
     * onVideoComplete both clear isPlaying, and only onVideoComplete polls playQueue.
     */
    private void playMp4Effect(AudienceUser user) {
        effectMp4.setAnimListener(new IAnimListener() {
            @Override
            public void onFailed(int errorType, @Nullable String errorMsg) {
                isPlaying = false;
            }

            @Override
            public void onVideoComplete() {
                isPlaying = false;
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AudienceUser audienceUser = playQueue.poll();
                        playEffect(audienceUser);
                    }
                });
            }

            @Override
            public void onVideoDestroy() {

            }

            @Override
            public boolean onVideoConfigReady(@NonNull AnimConfig animConfig) {
                return true;
            }

            @Override
            public void onVideoRender(int i, @Nullable AnimConfig animConfig) {

            }

            @Override
            public void onVideoStart() {

            }
        });

        isPlaying = true;
        String avatarUrl = user.getHeadImg();
        String nickname = user.getNickName();
        String bannerUrl = user.getPropSeat().getMp4Style();
        String nobleCid = user.getPropSeat().getPersonalityName();
        SvgaBannerLoader.load(getContext(), effectMp4, bannerUrl, nobleCid, nickname, avatarUrl, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean success) {
                if (!success) {
                    isPlaying = false;
                }
            }
        });
    }

    /**
     * Users without join props get no banner. Children are scanned from last to first, so the
     * second banner view is tried before the first and the user goes to the first idle one found.
     */
    private void enqueueBanner(AudienceUser user) {
        if (null == user || null == user.getPropJoin()) {
            return;
        }

        boolean found = false;
        for (int i=bannerContainer.getChildCount()-1; i>=0; i--) {
            View view = bannerContainer.getChildAt(i);
            if (view instanceof NobleBannerView) {
                NobleBannerView bannerView = (NobleBannerView)view;
                if (!bannerView.isPlaying()) {
                    bannerView.playBanner(user);
                    found = true;
                    break;
                }
            }
        }

        if (!found) {
            // There is no duplicate check: the same user queued twice gets two banners.
            pendingUsers.add(user);
        }
    }

    /**
     * Moves the whole banner column; the cast requires the container's layout params to be
     * RelativeLayout.LayoutParams.
     */
    public void setTopMargin(int topMargin) {
        RelativeLayout.LayoutParams params = (LayoutParams)bannerContainer.getLayoutParams();
        params.topMargin = topMargin;
        bannerContainer.setLayoutParams(params);
    }

    /**
     * Drops waiting users only. An effect or banner already playing runs to its end, and its later
     * poll then finds an empty queue.
     */
    public void clearQueues() {
        pendingUsers.clear();
        playQueue.clear();
    }
}
