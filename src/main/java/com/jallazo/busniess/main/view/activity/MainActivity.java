/*
 * Hosts the home screen: a ViewPager of up to five tab pages driven by a bottom tab bar, along
 * with app-wide service startup and teardown. onCreate binds the views and routes any push,
 * wake-up or splash payload from the launching intent. It then builds the pages and starts the
 * services, either at once or, when a jump was launched, on the first idle of the main looper. The
 * static currentTabPage tag is the shared selection state, and pagerMap maps each tag to its page
 * so that show and hide callbacks reach the right one. onDestroy tears the pages down and stops or
 * releases the connection, update, conversation and dispatch managers.
 */
package com.jallazo.busniess.main.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.wocwoc.R;
import com.jallazo.business.apm.init.ApmInitializer;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.push.PushHelper;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.update.manager.UpdateManager;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.floatwindow.FloatWindowManager;
import com.jallazo.busniess.floatmsg.FloatMsgManager;
import com.jallazo.busniess.gift.message.GiftResourceManager;
import com.jallazo.busniess.im.convert.ConversationLevelUtils;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.manager.ConversationStatusManager;
import com.jallazo.busniess.im.login.ImLoginManager;
import com.jallazo.busniess.longconn.ImPushDispatcher;
import com.jallazo.busniess.longconn.LongConnManager;
import com.jallazo.busniess.longconn.LongConnectionManager;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.listener.MainMarker;
import com.jallazo.busniess.main.startup.StartupDialogManager;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.main.view.pager.MainGameTabPager;
import com.jallazo.busniess.main.view.pager.MainH5TaskTabPager;
import com.jallazo.busniess.main.view.pager.MainMinePager;
import com.jallazo.busniess.main.view.pager.MainNormalMsgPager;
import com.jallazo.busniess.main.view.pager.MainTabPager;
import com.jallazo.busniess.main.view.widget.MainTabBottomView;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.busniess.push.dispatch.PushLauncher;
import com.jallazo.busniess.push.dispatch.PushRegistry;
import com.jallazo.busniess.recommend.manager.GirlDispatchManager;
import com.jallazo.busniess.recommend.manager.LoveRecommendController;
import com.jallazo.busniess.recommend.manager.RoomDispatchManager;
import com.jallazo.busniess.youngster.YoungsterManager;
import com.jallazo.common.adapter.HomePagerAdapter;
import com.jallazo.common.bean.ShareWakeUpData;
import com.jallazo.common.share.WakeUpLauncher;
import com.jallazo.common.utils.CrashReportHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends BaseActivity implements ConversationManager.UnreadCountListener, Observer {

    /**
     * Result of handleIntentData: JUMP_DETAIL means a push, wake-up or splash target was launched
     * and page setup is deferred; NULL means nothing was launched.
     */
    private enum DealIntentResult {
        NULL,
        JUMP_DETAIL,
    }

    /**
     * Tag of the selected tab: "_Main", "_GAME", "_Msg", "_Task" or "_User". It is static, so it
     * outlives this instance, and initPagers resets it to "_Main" or "_GAME" each time it runs.
     */
    public static String currentTabPage = "_Main";

    private HomePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private MainTabBottomView tabBottomView;

    /**
     * Time of the last back press that showed the exit toast; handleBackPress compares the next
     * press against it.
     */
    private long lastBackPressTime;
    /**
     * Set in onPause and cleared 200 ms after onResume. While it is true, onKeyUp hands back key
     * events to the superclass instead of the double-press exit logic.
     */
    private boolean paused;
    /**
     * Guards showNoticeOnce so the stored notice is shown at most once per activity instance.
     */
    private boolean noticeShown;

    /**
     * Pages in adapter order; a page's index in this list is its ViewPager position, which
     * selectCurrentTab relies on.
     */
    private final ArrayList<BasePager> pagers = new ArrayList<>();
    /**
     * Tag-to-page lookup holding only the tabs actually built, so "_Task" is absent when the task
     * tab is hidden.
     */
    private final HashMap<String, BasePager> pagerMap = new HashMap<>();

    private MainTabPager tabPager;
    private MainGameTabPager gameTabPager;
    private MainH5TaskTabPager h5TaskTabPager;
    private MainNormalMsgPager normalMsgPager;
    private MainMinePager minePager;

    private final MainMarker tabListener = new MainMarker() {
    };

    @Override
    protected boolean canSlideBack() {
        return false;
    }

    @Override
    protected boolean needsLogin() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        initStatusBar(true);
        bindViews();
        // Intent routing runs before any page exists, so a launched detail screen can start first.
        DealIntentResult intentResult = handleIntentData();
        if (intentResult == DealIntentResult.JUMP_DETAIL) {
            // Defer building the pages until the jump target has been started
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    initContent(savedInstanceState);
                    // Returning false removes the idle handler, so the deferred initContent runs
                    // only once.
                    return false;
                }
            });
        } else {
            initContent(savedInstanceState);
        }
    }

    /**
     * Order matters here: pages must exist before tab clicks and restoreTabState can switch to
     * them, because switchPage returns early while pagerAdapter is null.
     */
    private void initContent(Bundle savedInstanceState) {
        initPagers();
        setupTabClicks();
        initSdks();
        restoreTabState(savedInstanceState);
        // Services are started even without a logged-in user; the login screen then opens on top
        // of this one.
        if (!UserSession.isLoggedIn()) {
            goToLogin();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved so that restoreTabState can reselect the same tab after the activity is recreated.
        outState.putString("current_tab_page", currentTabPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent may name a tab in "to_switch_page"; when the extra is missing, the
        // value is null and nothing changes.
        switchPage(intent.getStringExtra("to_switch_page"));
    }

    private void restoreTabState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            switchPage(savedInstanceState.getString("current_tab_page"));
        }
    }

    /**
     * Selects the tab for pageTag on the bottom bar rather than on the ViewPager directly. Does
     * nothing before the pages are built, when the tag is already current, or for a null or
     * unknown tag.
     */
    private void switchPage(String pageTag) {
        if (pagerAdapter == null) {
            return;
        }
        if (TextUtils.equals(currentTabPage, pageTag)) {
            return;
        }
        if (pageTag != null) {
            switch (pageTag) {
                case "_Main":
                    tabBottomView.selectMainTab();
                    break;
                case "_GAME":
                    tabBottomView.selectGameTab();
                    break;
                case "_Msg":
                    tabBottomView.selectMsgTab();
                    break;
                case "_Task":
                    // The task page exists only if initPagers built it, so "_Task" is ignored when
                    // the tab is hidden.
                    if (h5TaskTabPager != null) {
                        tabBottomView.selectTaskTab();
                    }
                    break;
                case "_User":
                    tabBottomView.selectMineTab();
                    break;
                default:
                    // do nothing
            }
        }
    }

    /**
     * Push data is checked first, and wake-up data only when there is no push bundle. A splash URL
     * is opened on its own and also yields JUMP_DETAIL. Example: an intent with a non-empty push
     * payload and a splash bundle launches the push target, then opens the splash URL, and returns
     * JUMP_DETAIL.
     */
    private DealIntentResult handleIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return DealIntentResult.NULL;
        }
        Bundle pushBundle = intent.getBundleExtra("push_data");
        Bundle wakeUpBundle = intent.getBundleExtra("wake_up_data");
        Bundle splashBundle = intent.getBundleExtra("splash_data");
        DealIntentResult result = DealIntentResult.NULL;
        if (pushBundle != null) {
            String pushData = pushBundle.getString("push_getui_data", "");
            // A push bundle with an empty payload launches nothing and leaves the result as NULL.
            if (!TextUtils.isEmpty(pushData)) {
                PushLauncher.handle(this, pushData, false);
                result = DealIntentResult.JUMP_DETAIL;
            }
        } else if (wakeUpBundle != null) {
            ShareWakeUpData data = (ShareWakeUpData) wakeUpBundle.getSerializable("wake_data");
            int intentTag = wakeUpBundle.getInt("intent_tag", 0);
            // Counts as a jump only when the wake-up launcher reports that it handled the
            // chat-room parameters.
            if (data != null && WakeUpLauncher.handleChatRoomPush(this, intentTag, data.getParamsMap())) {
                result = DealIntentResult.JUMP_DETAIL;
            }
        }
        if (splashBundle != null) {
            H5Navigator.open(this, splashBundle.getString("jump_url"));
            result = DealIntentResult.JUMP_DETAIL;
        }
        return result;
    }

    private void bindViews() {
        viewPager = findViewById(R.id.vp_content_pager);
        tabBottomView = findViewById(R.id.tab_bar);
    }

    /**
     * Pages are added in tab-bar order (main, game, message, optional task, mine), giving
     * positions 0 to 3 without the task tab or 0 to 4 with it.
     */
    private void initPagers() {
        tabPager = new MainTabPager(this);
        pagers.add(tabPager);
        pagerMap.put("_Main", tabPager);

        gameTabPager = new MainGameTabPager(this);
        pagers.add(gameTabPager);
        pagerMap.put("_GAME", gameTabPager);

        normalMsgPager = new MainNormalMsgPager(this);
        pagers.add(normalMsgPager);
        pagerMap.put("_Msg", normalMsgPager);

        // The task page is built only when the account's task tab flag equals "0"; otherwise the
        // bar hides the tab and the page never enters pagers or pagerMap.
        if (TextUtils.equals("0", AccountManager.getInstance(this).getTaskTabFlag())) {
            h5TaskTabPager = new MainH5TaskTabPager(this);
            pagers.add(h5TaskTabPager);
            pagerMap.put("_Task", h5TaskTabPager);
            // The bubble hint is shown while the stored flag is still false.
            if (!PreferenceHelper.getBoolean("key_has_show_main_task_bubble", false)) {
                tabBottomView.showTaskBubble();
            }
        } else {
            tabBottomView.hideTaskTab();
        }
        minePager = new MainMinePager(this);
        pagers.add(minePager);
        pagerMap.put("_User", minePager);

        pagerAdapter = new HomePagerAdapter(pagers);
        // A limit of 5 keeps every created page alive, since there are at most five, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pagerAdapter);

        currentTabPage = "_Main";
        if (AccountManager.getInstance(activity).isGameTabDefault()) {
            currentTabPage = "_GAME";
            // Index 1 is the game page because it is always the second page added.
            viewPager.setCurrentItem(1);
            tabBottomView.selectGameTab();
        }
    }

    /**
     * Registering with AppEventCenter here is what lets update() react to app-wide events;
     * onDestroy removes the observer and stops the long connection, update manager and dispatchers
     * started here.
     */
    private void initSdks() {
        UpdateManager.getInstance().attach(this);
        UpdateManager.getInstance().checkUpdate();
        YoungsterManager.check(this);
        StartupDialogManager.getInstance().showStartupDialogs(this);
        LongConnManager.getInstance().init();
        LongConnectionManager.getInstance().start();
        ImPushDispatcher.getInstance().register();
        AppEventCenter.getInstance().addObserver(this);
        showNoticeOnce();
        CrashReportHelper.updateUserId();
        reportLaunchEvents();
        ApmInitializer.init();
        GiftResourceManager.refreshIfStale();
        // Unread totals come back through onUnreadCountChanged, which updates the message badge.
        ConversationManager.getInstance().setUnreadCountListener(this);
        syncImConversations();
        RoomDispatchManager.getInstance().start();
        FloatMsgManager.getInstance().init(this);
        GirlDispatchManager.getInstance().start();
        UserProfileApi.getInstance().syncAccessFlag();
    }

    private void setupTabClicks() {
        // Each callback switches only when its tab differs from currentTabPage. Tapping the
        // already selected main or game tab instead calls onPageRecycle on that page. Every tap is
        // tracked, repeats included.
        tabBottomView.setTabClickCallback(new MainTabBottomView.TabClickCallback() {
            @Override
            public void onMainTabSelected() {
                if (!TextUtils.equals(currentTabPage, "_Main")) {
                    selectTab("_Main");
                } else {
                    tabPager.onPageRecycle();
                }
                StatisticsTracker.trackClick("");
            }

            @Override
            public void onGameTabSelected() {
                if (!TextUtils.equals(currentTabPage, "_GAME")) {
                    selectTab("_GAME");
                } else {
                    gameTabPager.onPageRecycle();
                }
                StatisticsTracker.trackClick("");
            }

            @Override
            public void onTaskTabSelected() {
                if (!TextUtils.equals(currentTabPage, "_Task")) {
                    selectTab("_Task");
                }
                StatisticsTracker.trackClick("");
            }

            @Override
            public void onMsgTabSelected() {
                if (!TextUtils.equals(currentTabPage, "_Msg")) {
                    selectTab("_Msg");
                }
                StatisticsTracker.trackClick("");
            }

            @Override
            public void onMineTabSelected() {
                if (!TextUtils.equals(currentTabPage, "_User")) {
                    selectTab("_User");
                }
                StatisticsTracker.trackClick("");
            }

            // Updates currentTabPage before moving the ViewPager so that selectCurrentTab finds
            // the new index, then passes the old tag on. Example: going from "_Main" to "_Msg"
            // moves the pager to index 2, the main page gets onPageHide(false) and the message
            // page gets onPageShow(true).
            private void selectTab(String newTab) {
                String originalTab = currentTabPage;
                currentTabPage = newTab;
                selectCurrentTab();
                notifyPagers(originalTab);
            }

            // Tags without a built page are skipped, so no callback runs for them.
            private void notifyPagers(String originalTab) {
                if (pagerMap.containsKey(originalTab)) {
                    pagerMap.get(originalTab).onPageHide(false);
                }
                if (pagerMap.containsKey(currentTabPage)) {
                    pagerMap.get(currentTabPage).onPageShow(true);
                }
            }
        });
    }

    /**
     * Leaves the ViewPager where it is if the current tag has no page; passing false jumps
     * straight to the page with no smooth scroll.
     */
    private void selectCurrentTab() {
        int index = -1;
        if (pagerMap.containsKey(currentTabPage)) {
            BasePager basePager = pagerMap.get(currentTabPage);
            index = pagers.indexOf(basePager);
        }
        if (index != -1) {
            viewPager.setCurrentItem(index, false);
        }
    }

    /**
     * Example: presses at t=0 and t=1500 ms exit the app. With presses at t=0 and t=2500 ms, the
     * second press only shows the toast again and becomes the new reference time.
     */
    private void handleBackPress() {
        long current = System.currentTimeMillis();
        long between = current - lastBackPressTime;
        if (between > 2 * 1000) {
            ToastUtils.show(R.string.exit_app); // 两秒内连续点击两次则退出应用
            lastBackPressTime = current;
        } else {
            exitApp();
        }
    }

    private void exitApp() {
        // moveTaskToBack(true) sends the task to the background without finishing it; the process
        // is killed only if that call fails.
        if (!moveTaskToBack(true)) {
            System.exit(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags differ from the tab-switch path: resume passes false to onPageShow where a tab
        // switch passes true, and pause passes true to onPageHide where a switch passes false.
        if (pagerMap.containsKey(currentTabPage)) {
            pagerMap.get(currentTabPage).onPageShow(false);
        }
        // paused is cleared after a 200 ms delay rather than at once, so back key-ups that arrive
        // right after resume are still left to the superclass.
        tabBottomView.postDelayed(new Runnable() {
            @Override
            public void run() {
                paused = false;
            }
        }, 200);
        // An IM auto-login is attempted on every resume.
        ImLoginManager.getInstance().autoLogin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pagerMap.containsKey(currentTabPage)) {
            pagerMap.get(currentTabPage).onPageHide(true);
        }
        paused = true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // After handleBackPress the superclass is not called, so the default back handling does
        // not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && !paused) {
            handleBackPress();
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every built page is destroyed, including pages that were never shown.
        for (BasePager pager : pagers) {
            pager.onPageDestroy();
        }
        AppEventCenter.getInstance().deleteObserver(this);
        UpdateManager.getInstance().detach();
        LongConnManager.getInstance().release();
        LongConnectionManager.getInstance().stop();
        ConversationManager.getInstance().release();
        // The chat room is left only when one is active.
        if (RoomStateManager.getInstance().isActive()) {
            RoomStateManager.getInstance().leaveRoom();
        }
        ConversationLevelUtils.clear();
        RoomDispatchManager.getInstance().stop();
        GirlDispatchManager.getInstance().pause();
        ConversationStatusManager.getInstance().clear();
        FloatWindowManager.getInstance().release();
        LoveRecommendController.getInstance().release();
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (arg instanceof AppEvent) {
            switch (((AppEvent) arg).getType()) {
                case 5:
                    goToLogin();
                    break;
                case 23:
                    exitApp();
                    break;
                case 21:
                    showNoticeOnce();
                    break;
                case 42:
                    tabBottomView.selectMainTab();
                    break;
                case 28:
                    syncImConversations();
                    break;
                case 13:
                    tabBottomView.selectMsgTab();
                    break;
            }
        }
    }

    /**
     * Opens the login screen and binds push registration to this activity.
     */
    private void goToLogin() {
        LoginActivity.start(activity);
        PushRegistry.bind(activity);
    }

    /**
     * noticeShown is set only after a non-empty value has been shown, so an empty stored value
     * lets a later call try again.
     */
    private void showNoticeOnce() {
        if (!noticeShown) {
            String info = PreferenceHelper.getString("", "");
            if (!TextUtils.isEmpty(info)) {
                PushLauncher.showPushNotification(info);
                noticeShown = true;
            }
        }
    }

    @Override
    public void onUnreadCountChanged(long count) {
        tabBottomView.setUnreadCount(count);
    }

    private void syncImConversations() {
        // Unread totals are fetched only while the IM SDK reports a logged-in state; otherwise the
        // call does nothing.
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            ConversationManager.getInstance().fetchTotalUnreadCount();
        }
    }

    private void reportLaunchEvents() {
        StatisticsTracker.trackEvent("");
        StatisticsTracker.trackEvent("");
        // This event is sent only on a first launch that has not yet been reported.
        if (AccountManager.getInstance(this).isFirstLaunch() && !AccountManager.getInstance(this).isReported()) {
            StatisticsTracker.trackEvent("");
        }
        StatisticsTracker.trackEvent("");
        StatisticsTracker.trackEvent("");
    }
}
