/*
 * Orchestrates app startup in two phases. init always runs initEarly, which sets up the base SDKs,
 * the Glide tag id and activity tracking, and then calls initDeferred. initDeferred is public and
 * does nothing until UserSession.isInitAllowed() is true; after that it runs its body once per
 * process. It records first open, then initializes crash reporting, ShareInstall, IM, push, the
 * global receiver with a foreground callback, and customer service. It then starts the optional
 * background task and finally the background services, at once when logged in or after two seconds
 * otherwise.
 */
package com.jallazo.busniess.welcome.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import com.bumptech.glide.request.target.ViewTarget;
import com.igexin.sdk.PushManager;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.listener.SDKInitListener;
import com.zalronix.f;
import com.v5kf.client.lib.V5ClientAgent;
import com.xm.xmcommon.XMCommonManager;
import com.xyz.wocwoc.R;
import com.jallazo.BackgroundTask;
import com.jallazo.business.app.base.ActivityTracker;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.app.state.AppFlags;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.init.CommonInit;
import com.jallazo.business.common.manager.ResourceManager;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.busniess.gift.cache.GiftListLoader;
import com.jallazo.busniess.im.message.facade.MessageFacade;
import com.jallazo.busniess.im.log.ImStoreInitializer;
import com.jallazo.busniess.im.login.ImLoginManager;
import com.jallazo.busniess.longconn.LongConnManager;
import com.jallazo.busniess.login.flow.OneKeyLoginHelper;
import com.jallazo.busniess.polling.PollingManager;
import com.jallazo.busniess.polling.switches.PollingSwitches;
import com.jallazo.busniess.push.PushNotificationManager;
import com.jallazo.busniess.push.activity.GetuiLunachLiveActivity;
import com.jallazo.busniess.sdk.SdkInitializer;
import com.jallazo.common.receiver.AppGlobalReceiver;
import com.jallazo.common.sdk.SdkInit;
import com.jallazo.common.task.TaskRunner;
import com.jallazo.common.utils.CrashReportHelper;
import com.jallazo.lib.common.utils.MainThreadUtils;

import java.lang.reflect.Method;

/**
 * 应用全局初始化器 —— 编排各个 SDK 和业务模块的初始化顺序与时机。
 *
 * <p>两层初始化：
 * <ol>
 *   <li>{@link #initEarly} —— 每次调用 {@link #init} 时执行的基础初始化</li>
 *   <li>{@link #initDeferred} —— 满足 {@link UserSession#isInitAllowed()} 时执行，且只执行一次</li>
 * </ol>
 */
public class AppInitializer {

    /**
     * Static, so it lasts for the process. It is set before any deferred step runs.
     */
    private static boolean initialized;

    /**
     * 初始化入口。
     */
    public static void init(Application application) {
        // initEarly has no guard, so every init call repeats it.
        initEarly(application);
        initDeferred(application);
    }

    // ================== 第一层：基础初始化 ==================
    private static void initEarly(Application application) {
        Context context = application.getApplicationContext();
        SdkInit.init(application);
        CommonInit.init();
        try {
            // Glide rejects setTagId once a tag id is set or a target has been used, so a repeated
            // call would throw. The catch lets the rest of early init continue.
            ViewTarget.setTagId(R.id.glide_tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SdkInitializer.preInit2(application);
        f.a_4.b().a(context);
        noOp();
        // Tracking is registered here, before the deferred phase adds its foreground callback
        // through registerReceivers.
        ActivityTracker.register(application);
    }

    // ================== 第二层：一次性延迟初始化 ==================
    public static void initDeferred(Application application) {
        // Checked before the flag, so calls made before init is allowed do not use up the single
        // run. A later call after permission still initializes.
        if (!UserSession.isInitAllowed()) {
            return;
        }
        if (initialized) {
            return; // 防止重复初始化
        }
        initialized = true;

        // Application context is taken once and shared by the module initializers below.
        Context context = application.getApplicationContext();

        // 首次启动标记
        recordFirstOpen();

        CrashReportHelper.initCrashReport(context);

        SdkInitializer.init2();

        // ShareInstall：安装归因
        initShareInstall(context);

        // IM SDK
        initImSdk(context);

        // Push
        initPush(context);

        // 全局广播接收与前后台回调
        registerReceivers(application);

        // 客服 SDK
        initCustomerService(application);

        // 后台任务
        startPollingIfNeeded(application);

        // Login state is read once, at this moment. A user who logs in within the two-second delay
        // still gets the delayed start.
        if (UserSession.isLoggedIn()) {
            // 已登录：立刻启动后台业务
            startBackgroundServices(application);
        } else {
            // 未登录：延迟 2 秒启动
            MainThreadUtils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread after 2000 ms without re-checking login.
                    startBackgroundServices(application);
                }
            }, 2000L);
        }
    }

    /** 启动后台业务服务：资源任务 + 礼物。 */
    private static void startBackgroundServices(Context context) {
        initAnalytics(context);
        // Analytics tasks run before the gift resource refresh.
        GiftListLoader.refreshAllResources();
    }

    /** 开关打开且已登录时启动后台任务。 */
    private static void startPollingIfNeeded(Context context) {
        // Both the switch and the login state are read only at init time. Logging in later does
        // not start the task from here.
        if (PollingSwitches.isAnrLogEnabled() && UserSession.isLoggedIn()) {
            TaskRunner.run(context, new BackgroundTask()).start();
        }
    }

    // ================== 各模块初始化 ==================

    private static void initImSdk(Context context) {
        // The message manager is set up with the store from ImStoreInitializer before autoLogin
        // runs.
        MessageFacade.initMessageManager(context, 1400706606, new ImStoreInitializer().initStore());
        ImLoginManager.getInstance().autoLogin();
    }

    /** 记录是否首次打开应用 */
    private static void recordFirstOpen() {
        // The default is true, so a fresh install reads true and at once stores false; every later
        // launch reads false. AppFlags receives the value read before the overwrite.
        boolean firstOpen = PreferenceHelper.getBoolean("is_app_first_open", (Boolean) true);
        if (firstOpen) {
            PreferenceHelper.putValue("is_app_first_open", (Boolean) false);
        }
        AppFlags.setFirstOpen(firstOpen);
    }

    private static void initShareInstall(final Context context) {
        // Only success continues, by starting one-key login. Errors are ignored.
        ShareInstall.getInstance().init(context, new SDKInitListener() {
            @Override
            public void onSuccess() {
                onShareInstallReady();
            }

            @Override
            public void onError(String s) {}
        });
        // Install params are requested right after init is called, without waiting for onSuccess.
        // The returned string is stored under "key_shareinstall_values" and passed to
        // XMCommonManager.
        if (AppFlags.isShareInstallEnabled()) {
            try {
                ShareInstall.getInstance().getInstallParams(new AppGetInstallListener() {
                    @Override
                    public void onGetInstallFinish(String s) {
                        PreferenceHelper.putValue("key_shareinstall_values", s);
                        XMCommonManager.getInstance().handleShareInstallData(context, s);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ShareInstall SDK 初始化成功后的回调入口。
     */
    private static void onShareInstallReady() {
        OneKeyLoginHelper.getInstance().init();
    }

    private static void initPush(Context context) {
        PushNotificationManager.getInstance().createChannels(context);
        try {
            // Looked up with getDeclaredMethod and made accessible before invoking, so
            // GetuiLunachLiveActivity is registered with the push manager. Throwable is caught so
            // a failed lookup does not stop initialize below.
            Method registerPushActivity = PushManager.class.getDeclaredMethod(
                    "registerPushActivity", Context.class, Class.class);
            registerPushActivity.setAccessible(true);
            registerPushActivity.invoke(PushManager.getInstance(), context, GetuiLunachLiveActivity.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // Runs after the channels and the activity registration above, whether or not the
            // reflective call succeeded.
            PushManager.getInstance().initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initAnalytics(Context context) {
        ResourceManager.getInstance().runTasks(context);
    }

    private static void registerReceivers(Application application) {
        AppGlobalReceiver.register(application.getApplicationContext());
        // Called before addCallback so that, if the app is already in the foreground, the
        // foreground work runs once now instead of waiting for the next switch.
        activityCallbacks.onReset(); // 注册时若已在前台，立即执行 foreground 处理
        ActivityTracker.addCallback(activityCallbacks);
    }

    /**
     * 客服 SDK 初始化。
     */
    private static void initCustomerService(Context context) {
        // The first value is the package name followed by ".fileprovider"; the second is a parsed
        // color int.
        com.v5kf.client.lib.f.a = context.getPackageName() + ".fileprovider";
        com.v5kf.client.lib.f.c = Color.parseColor("#2BB5FF");
        // Site and app ids come from string resources. Both listener methods are empty, so results
        // are ignored.
        V5ClientAgent.a(context,
                context.getString(R.string.v5_siteId),
                context.getString(R.string.v5_appID),
                new com.v5kf.client.lib.a.c() {
                    @Override
                    public void a(String s) {
                    }

                    @Override
                    public void b(String s) {
                    }
                });
    }

    private static void noOp() {}

    // ================== 进程生命周期回调 ==================

    /**
     * 前台/后台切换监听：
     * <ul>
     *   <li>切入前台：处理 Activity 栈、轮询，已登录时上报活跃</li>
     *   <li>切入后台：不处理</li>
     * </ul>
     */
    private static final ActivityTracker.ForegroundCallback activityCallbacks =
            new ActivityTracker.ForegroundCallback() {
                @Override
                public void onForeground(Activity activity) {
                    // On each switch to foreground the activity stack is cleared and a poll is
                    // tried. Activity is reported over the long connection only when logged in.
                    ActivityStack.getInstance().clearAll();
                    PollingManager.tryPoll();
                    if (UserSession.isLoggedIn()) {
                        LongConnManager.getInstance().reportActiveNow();
                    }
                }

                @Override
                public void onReset() {
                    // Acts only when the tracker reports foreground, passing the current top
                    // activity as the trigger.
                    if (ActivityTracker.isForeground()) {
                        onForeground(ActivityStack.getTopActivity());
                    }
                }

                @Override
                public void onBackground(Activity activity) {
                }
            };
}
