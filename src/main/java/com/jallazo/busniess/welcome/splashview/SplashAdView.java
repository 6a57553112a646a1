/*
 * Splash ad view driven entirely by one main-thread Handler. showAd checks whether an ad may be
 * shown; if not, it finishes after 1200 ms. Otherwise it posts a 2000 ms timeout and loads the
 * config. A config arriving in time fills the view, saves the interval and show time, and starts a
 * one-second countdown. Timeout, failure, skip or countdown end all call finishSplash, which
 * notifies the listener's onFinished. Tapping the ad calls onJump. cancel drops every pending
 * task.
 */
package com.jallazo.busniess.welcome.splashview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.report.bean.ErrorReport;
import com.jallazo.business.report.upload.ErrorReporter;
import com.jallazo.busniess.welcome.splashview.bean.SplashConfig;
import com.jallazo.busniess.welcome.splashview.config.SplashConfigLoader;
import com.jallazo.lib.common.utils.StringUtils;

/**
 * 闪屏广告视图。
 *
 * <p>展示流程：
 * <ol>
 *     <li>{@link #showAd} → {@link #shouldShowAd} 判断是否应展示（间隔 + 会话状态 + 登录 + 非游客）；</li>
 *     <li>应展示 → {@link #getSplashConfig} 异步拉取配置，超时先结束闪屏，配置晚到时上报 {@link #onConfigTimeout}；</li>
 *     <li>配置返回后加载图片、启动倒计时 → 用户跳过或倒计时结束 → {@link #finishSplash}。</li>
 * </ol>
 */
public class SplashAdView extends RelativeLayout {

    // ---- 播放间隔 ----
    /** SharedPreferences key：广告展示最小间隔（ms） */
    private static final String SP_KEY_SHOW_INTERVAL = "key_splash_show_interval";
    /** SharedPreferences key：上次展示时间戳 */
    private static final String SP_KEY_LAST_SHOW_TIME = "key_splash_last_show_time";
    /** 不满足条件时的等待时间（ms） */
    private static final long WAIT_DELAY_MS = 1200L;

    // ---- 配置拉取超时 ----
    private static final int CONFIG_TIMEOUT_MS = 2000;
    /**
     * Type and content of the error report sent when the config answers after the timeout has
     * fired.
     */
    private static final int CODE_TIMEOUT = 12;
    private static final String REASON_TIMEOUT = "sub_splash_config_timeout";

    // ---- 倒计时默认值 ----
    private static final int DEFAULT_COUNTDOWN = 0;

    // ---- 跳转类型 ----
    private static final String JUMP_TYPE_YES = "1";

    // ---- views ----
    private ImageView splashImage;
    private TextView skipText;
    private ImageView bottomLogo;

    /**
     * Main-looper handler, so the timeout, countdown and wait tasks all run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set only by timeoutTask. After that, config callbacks just report and return.
     */
    private boolean timedOut = false;
    private SplashAdListener listener;

    /**
     * Seconds left, taken from the config. The default of 0 applies until a config arrives.
     */
    private int countdown = DEFAULT_COUNTDOWN;
    private String jumpType;
    private String jumpUrl;
    private String adId;

    /**
     * Fires 2000 ms after showAd unless cancelTimeout runs first, ending the splash before the
     * config arrives.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            finishSplash();
        }
    };

    /**
     * Counts down one step per second and ends the splash once zero is reached. Example with
     * countdown 3: the text shows 3, then 2, 1 and a bare hint one second apart. The next tick
     * hides the text and finishes, about 4 s after the config arrived.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdown > 0) {
                countdown--;
                skipText.setText(getSkipHint());
                handler.postDelayed(this, 1000);
            } else {
                skipText.setVisibility(GONE);
                finishSplash();
            }
        }
    };

    // ================== 构造 ==================

    public SplashAdView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public SplashAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SplashAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    // ================== 初始化 ==================

    private void initViews(Context context) {
        // Inflates into this view. The lookups below depend on those ids in layout_splash_view.
        inflate(context, R.layout.layout_splash_view, this);
        splashImage = findViewById(R.id.iv_splash);
        skipText = findViewById(R.id.tv_skip);
        bottomLogo = findViewById(R.id.iv_bottom_logo);

        splashImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap acts only when jumpType is "1" and the URL is non-empty. The countdown is
                // removed first so it cannot also report finish.
                if (JUMP_TYPE_YES.equals(jumpType) && !StringUtils.isEmpty(jumpUrl)) {
                    cancelCountdown();
                    jumpTo(jumpUrl);
                }
            }
        });

        skipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the countdown first stops it from calling finishSplash a second time.
                cancelCountdown();
                finishSplash();
            }
        });
    }

    // ================== 公开 API ==================

    /**
     * 展示闪屏广告。先做展示条件判定，再决定拉取配置或等待跳转。
     *
     * @param listener 广告事件回调
     */
    public void showAd(SplashAdListener listener) {
        // Stored before branching, since both branches notify through it later.
        this.listener = listener;
        if (shouldShowAd()) {
            // The timeout is posted before the load starts, so a slow loader is cut off after 2000
            // ms.
            handler.postDelayed(timeoutTask, CONFIG_TIMEOUT_MS);
            getSplashConfig();
        } else {
            // Despite the name, no countdown runs here: the splash just finishes after
            // WAIT_DELAY_MS.
            startCountdown();
        }
    }

    /** 取消所有延迟任务 */
    public void cancel() {
        // Passing null removes every pending runnable and message, including the timeout and
        // countdown. The config load itself is not stopped.
        handler.removeCallbacksAndMessages(null);
    }

    // ================== 展示判定 ==================

    private void startCountdown() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishSplash();
            }
        }, WAIT_DELAY_MS);
    }

    /**
     * 综合判定：① 距上次展示 >= 间隔；② 允许初始化；③ 用户已登录；④ 非游客。
     *
     * @return true 表示应展示闪屏广告
     */
    private boolean shouldShowAd() {
        // Both default to 0, so with nothing stored the check passes. Example: an interval of
        // 300000 ms with the last show at T fails at T+200000 and passes at T+300000.
        long lastShowTime = PreferenceHelper.getLong(SP_KEY_LAST_SHOW_TIME, 0L);
        long interval = PreferenceHelper.getLong(SP_KEY_SHOW_INTERVAL, 0L);
        boolean intervalOk = (System.currentTimeMillis() - lastShowTime) >= interval;
        return intervalOk
                && UserSession.isInitAllowed()
                && UserSession.isLoggedIn()
                && !AccountManager.get(AppContext.getContext()).isGuest();
    }

    // ================== 配置拉取 ==================

    private void getSplashConfig() {
        SplashConfigLoader.load(new SplashConfigLoader.SplashConfigCallback() {
            @Override
            public void onSuccess(SplashConfig config) {
                // A late answer only files a report, because timeoutTask already notified the
                // listener.
                if (timedOut) {
                    onConfigTimeout();
                    return;
                }
                // Removed first so the timeout cannot end the splash during the countdown.
                cancelTimeout();

                adId = config.getAdId();
                jumpType = config.getJumpType();
                countdown = config.getCountdown();
                jumpUrl = config.getJumpUrl();

                // The config interval is in seconds and stored in ms; for example 300 becomes
                // 300000. The show time is saved here, so the next interval counts from this
                // config's success.
                PreferenceHelper.putValue(SP_KEY_SHOW_INTERVAL, config.getIntervalSeconds() * 1000L);
                PreferenceHelper.putValue(SP_KEY_LAST_SHOW_TIME, System.currentTimeMillis());

                // 显示所有组件
                splashImage.setVisibility(VISIBLE);
                skipText.setVisibility(VISIBLE);
                bottomLogo.setVisibility(VISIBLE);

                // 倒计时文字
                skipText.setText(getSkipHint());

                // 显示广告图片
                ImageLoader.loadImage(getContext(), splashImage, config.getImageUrl());
                // The first tick comes one second after the initial text is set.
                startCountdownTick();
            }

            @Override
            public void onFailure() {
                // A failure before the timeout cancels it and finishes at once.
                if (timedOut) {
                    onConfigTimeout();
                    return;
                }
                cancelTimeout();
                finishSplash();
            }
        });
    }

    private void onConfigTimeout() {
        ErrorReport errorReport = new ErrorReport();
        errorReport.setType(CODE_TIMEOUT);
        errorReport.setContent(REASON_TIMEOUT);
        ErrorReporter.report(errorReport);
    }

    // ================== 跳转与结束 ==================

    private void finishSplash() {
        // Every end path goes through here. Nothing happens if showAd was never called.
        if (listener != null) {
            listener.onFinished();
        }
    }

    private void jumpTo(String url) {
        if (listener != null) {
            listener.onJump(url);
        }
    }

    // ================== 倒计时 ==================

    private String getSkipHint() {
        // Appends the number only when above zero, so 0 shows just the hint word.
        int c = countdown;
        return "跳过" + (c > 0 ? String.valueOf(c) : "");
    }

    private void startCountdownTick() {
        handler.postDelayed(countdownTask, 1000);
    }

    private void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    private void cancelCountdown() {
        handler.removeCallbacks(countdownTask);
    }

    // ================== 回调接口 ==================

    /**
     * 闪屏广告事件回调。
     * - {@link #onFinished()}：闪屏结束；
     * - {@link #onJump(String)}：用户点击广告，携带跳转 URL。
     */
    public interface SplashAdListener {
        /** 闪屏结束（不展示、拉取失败或超时、跳过或倒计时结束） */
        void onFinished();
        /** 用户点击广告，携带跳转 URL */
        void onJump(String jumpUrl);
    }
}
