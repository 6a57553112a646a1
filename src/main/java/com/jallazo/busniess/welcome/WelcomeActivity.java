/*
 * Splash entry screen: onCreate either closes at once or sets the layout, starts StartupHelper and
 * shows the privacy dialogs. When the dialogs report done, showSplash creates a SplashAdView once
 * and adds it to the container. Both ad callbacks lead to gotoNextPage, which opens login or home
 * and finishes this screen. onDestroy cancels the ad view's delayed tasks.
 */
package com.jallazo.busniess.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.login.router.LoginRouter;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.startup.PrivacyPolicyDialogs;
import com.jallazo.busniess.welcome.startup.StartupHelper;
import com.jallazo.busniess.welcome.splashview.SplashAdView;
import com.jallazo.common.share.WakeUpLauncher;
import com.jallazo.lib.common.utils.ActivityNavigator;

/**
 * 应用启动引导页（闪屏页）。
 *
 * <p>职责：
 * <ol>
 *     <li>弹窗流程结束后展示开屏广告；</li>
 *     <li>跳过或倒计时结束→首页/登录页；点击广告→带跳转参数到首页；</li>
 *     <li>不展示广告时短暂停留后自动跳转。</li>
 * </ol>
 */
public class WelcomeActivity extends BaseActivity {

    /** 广告视图 */
    private SplashAdView splashView;

    /** 是否仍等待展示广告（仅展示一次） */
    private boolean splashPending = true;

    /**
     * Set only when the user taps the ad, holding the URL under "jump_url". It stays null
     * otherwise and is passed to LoginRouter either way.
     */
    private Bundle jumpBundle;

    // ================== 静态入口 ==================

    /**
     * 带 login_from_out_login 标记重新进入闪屏页，并关闭发起方 Activity。
     *
     * @param context 发起方
     */
    public static void restartFromLogout(Context context) {
        Bundle extras = new Bundle();
        // The flag makes onCreate run the full startup flow even when the main screen is already
        // shown.
        extras.putBoolean("login_from_out_login", true);
        ActivityNavigator.start(context, WelcomeActivity.class, extras);
        // Only an Activity context can be finished; any other context just starts this screen.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    // ================== 生命周期 ==================

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle intentExtras = getIntent().getExtras();
        // Missing extras or a missing key both give false.
        boolean logoutRestart = intentExtras != null && intentExtras.getBoolean("login_from_out_login", false);

        // The full flow runs after a logout restart or when WakeUpLauncher reports the main screen
        // not shown. Otherwise this instance finishes without showing anything.
        if (logoutRestart || !WakeUpLauncher.isMainActivityShown()) {
            setContentView(R.layout.main_welcome_view);
            // StartupHelper returns early when init is not allowed, so the layout is set in both
            // cases.
            StartupHelper.checkAndStart(this);

            // 弹窗流程结束后回调到 showSplash()
            PrivacyPolicyDialogs.showPrivacyPolicy(this,
                    new PrivacyPolicyDialogs.PrivacyPolicyCallback() {
                        @Override
                        public void onDone() {
                            showSplash();
                        }
                    });
        } else {
            finish();
        }
    }

    /** 创建广告视图并开始展示（仅执行一次）。 */
    private void showSplash() {
        // Guards against repeated onDone calls, so only the first one creates and adds an ad view.
        if (!splashPending) {
            return;
        }
        splashPending = false;

        // The container must exist in main_welcome_view or the addView below fails.
        FrameLayout container = (FrameLayout) findViewById(R.id.splash_root_layout);
        splashView = new SplashAdView(this);
        splashView.showAd(new SplashAdView.SplashAdListener() {
            @Override
            public void onFinished() {
                gotoNextPage();
            }

            @Override
            public void onJump(String jumpUrl) {
                jumpBundle = new Bundle();
                jumpBundle.putString("jump_url", jumpUrl);
                gotoNextPage();
            }
        });
        container.addView(splashView);
    }

    /** 已登录跳转首页（附带推送、唤醒、广告跳转参数），否则跳转登录页 */
    private void gotoNextPage() {
        // Ad callbacks arrive later through a handler, so the activity may already be gone; in
        // that case nothing is started.
        if (isActivityDestroyed()) {
            return;
        }

        if (!UserSession.isLoggedIn()) {
            // 未登录 → 跳转登录页
            ActivityNavigator.start(this, LoginActivity.class);
        } else {
            Intent launchIntent = getIntent();
            // Push and wake-up bundles are read from the launch intent only when logged in. Each
            // is null if absent.
            Bundle pushData = launchIntent != null ? launchIntent.getBundleExtra("push_data") : null;
            Bundle wakeUpData = launchIntent != null ? launchIntent.getBundleExtra("wake_up_data") : null;
            LoginRouter.navigateToHome(this, pushData, wakeUpData, jumpBundle);
        }
        // Runs in both branches, so this screen leaves the back stack whichever page opens.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the privacy callback never reached showSplash.
        if (splashView != null) {
            splashView.cancel();
        }
    }

    @Override
    protected boolean shouldCheckLogin() {
        // Returns false to the base class's login-check hook; gotoNextPage chooses between login
        // and home itself.
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }
}
