/*
 * Shows the signed-in user's page: a user bar, a balance or income bar, a banner, an invite entry
 * and setting rows, each opening a screen or H5 page on click. Views are found once in initView.
 * Their content is rebound from AccountManager and PollingConfig in onFinished every time the page
 * is shown, which also recomputes walletMode, the flag onClick uses to route the profit and top-up
 * bars. Banners reload at most once per five minutes of elapsed time. The pager observes
 * AppEventCenter from construction until onPageDestroy.
 */
package com.jallazo.busniess.main.view.pager;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.xyz.wocwoc.R;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.manager.BalanceManager;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.banner.callback.BannerCallback;
import com.jallazo.busniess.banner.api.BannerApi;
import com.jallazo.busniess.banner.view.BannerView;
import com.jallazo.busniess.mine.view.activity.SettingActivity;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.HeadFrameReviewView;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.busniess.realnameauth.activity.AppFaceVerifyIncomeActivity;
import com.jallazo.common.font.FontManager;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.ClipboardUtils;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 我的
 */
public class MainMinePager extends BasePager implements View.OnClickListener, Observer {
    /**
     * 个人信息模块
     */
    private RelativeLayout userBar;
    private HeadFrameReviewView headFrameView;
    private TextView nickNameView;
    private TextView nameReviewTag;
    private ImageView userArrow;
    private TextView idView;
    private ImageView copyIdButton;
    /**
     * 余额模块
     */
    private RelativeLayout profitBar;
    private ImageView profitIcon;
    private TextView profitTitle;
    private TextView profitNumber;
    private TextView profitHint;
    private ImageView profitArrow;
    /**
     * 广告模块
     */
    private BannerView bannerView;
    /**
     * 邀请好友模块
     */
    private RelativeLayout inviteFriendBar;
    private TextView inviteFriendDes;
    /**
     * 设置模块
     */
    private RelativeLayout authenBar;//认证
    private RelativeLayout decorateBar;//装扮
    private RelativeLayout topUpBar;//充值
    private TextView topUpTitle;
    private RelativeLayout customerServiceBar;
    private RelativeLayout problemBar;
    private RelativeLayout settingBar;
    /**
     * 数据中心
     */
    private RelativeLayout dataCenterBar;

    private Activity activity;

    // 是否为钱包模式
    private boolean walletMode;

    // banner上次刷新时间
    private long lastBannerTime = 0;

    /**
     * Registering here lets update receive app events; onPageDestroy removes the registration.
     */
    public MainMinePager(FragmentActivity activity) {
        super(activity);
        initView(activity);
        AppEventCenter.getInstance().addObserver(this);
    }

    /**
     * Only finds views and attaches this pager as click listener. Their content is filled later by
     * onFinished on each show.
     */
    private void initView(FragmentActivity activity) {
        this.activity = activity;
        inflate(activity, R.layout.main_mine_pager, this);
        /**
         * 个人信息模块
         */
        userBar = (RelativeLayout) findViewById(R.id.rl_user_bar);
        headFrameView = (HeadFrameReviewView) findViewById(R.id.iv_mine_photo_id);
        nickNameView = (TextView) findViewById(R.id.tv_mine_nick_id);
        nameReviewTag = (TextView) findViewById(R.id.tv_name_review_tag);
        userArrow = (ImageView) findViewById(R.id.iv_user_arrow);
        idView = (TextView) findViewById(R.id.tv_mine_id_id);
        copyIdButton = (ImageView) findViewById(R.id.iv_copy_id);
        /**
         * 余额模块
         */
        profitBar = (RelativeLayout) findViewById(R.id.rl_profit_bar);
        profitIcon = (ImageView) findViewById(R.id.iv_profit);
        profitTitle = (TextView) findViewById(R.id.tv_profit_title);
        profitNumber = (TextView) findViewById(R.id.tv_profit_number);
        profitHint = (TextView) findViewById(R.id.tv_profit_hint);
        profitArrow = (ImageView) findViewById(R.id.iv_profit_arrow);
        /**
         * 广告模块
         */
        bannerView = (BannerView) findViewById(R.id.banner_view);
        /**
         * 邀请好友模块
         */
        inviteFriendBar = (RelativeLayout) findViewById(R.id.rl_invite_friend_bar);
        inviteFriendDes = (TextView) findViewById(R.id.tv_invite_friend_des);
        /**
         * 设置模块
         */
        authenBar = (RelativeLayout) findViewById(R.id.rl_anthen_bar);
        decorateBar = (RelativeLayout) findViewById(R.id.rl_decorate_bar);//装扮
        topUpBar = (RelativeLayout) findViewById(R.id.rl_top_up_bar);
        topUpTitle = (TextView) findViewById(R.id.tv_top_up_title);
        customerServiceBar = (RelativeLayout) findViewById(R.id.rl_customer_service_bar);
        problemBar = (RelativeLayout) findViewById(R.id.rl_problem_bar);
        settingBar = (RelativeLayout) findViewById(R.id.rl_setting_bar);
        /**
         * 数据中心
         */
        dataCenterBar = findViewById(R.id.rl_data_center);

        bannerView.setIndicatorState(R.drawable.mine_banner_dot_select, R.drawable.mine_banner_dot_unselect);
        userBar.setOnClickListener(this);
        copyIdButton.setOnClickListener(this);
        idView.setOnClickListener(this);
        profitBar.setOnClickListener(this);
        inviteFriendBar.setOnClickListener(this);
        authenBar.setOnClickListener(this);
        decorateBar.setOnClickListener(this);
        topUpBar.setOnClickListener(this);
        customerServiceBar.setOnClickListener(this);
        problemBar.setOnClickListener(this);
        settingBar.setOnClickListener(this);
        dataCenterBar.setOnClickListener(this);

    }

    /**
     * Rebinds the page on every show, but only while logged in. When logged out, the views keep
     * whatever they showed before.
     */
    private void onFinished() {
        if (UserSession.isLogin()) {
            AccountManager accountManager = AccountManager.getInstance(activity);
            // Sex value "0" selects wallet mode and any other value gold mode. The result is kept
            // for onClick.
            walletMode = TextUtils.equals("0", accountManager.getSex());

            // Wallet mode shows the income title without number or hint and makes the top-up bar
            // visible. Gold mode shows a balance number and hides the top-up bar.
            if (walletMode) {// 钱包模式处理
                trackEvent(true, "100000206");
                profitIcon.setImageResource(R.drawable.icon_mine_wallet);
                profitTitle.setText(ResourceUtils.getString(R.string.mine_income));
                profitNumber.setVisibility(View.GONE);
                profitHint.setVisibility(View.GONE);

                trackEvent(true, "100000204");
                topUpBar.setVisibility(View.VISIBLE);
                topUpTitle.setText("充值");
            } else {// 金币模式处理
                trackEvent(true, "100000204");
                profitIcon.setImageResource(R.drawable.icon_mine_gold_coin);
                profitTitle.setText("余额：");
                profitNumber.setVisibility(View.VISIBLE);
                profitHint.setVisibility(View.VISIBLE);

                topUpBar.setVisibility(View.GONE);
                topUpTitle.setText(ResourceUtils.getString(R.string.mine_income));
                // The number is filled only when the callback runs, and only the gold balance is
                // displayed.
                BalanceManager.getInstance().requestBalance(new BalanceManager.BalanceListener() {
                    @Override
                    public void onBalanceLoaded(double cashBalance, int goldBalance, int otherBalance) {
                        FontManager.getInstance().applyFont(profitNumber);
                        profitNumber.setText(String.valueOf(goldBalance));
                    }
                });
            }
            headFrameView.setHeadFrame(accountManager.getAvatar(), accountManager.getHeadFrame(), 92);
            nickNameView.setText(accountManager.getNickName());
            idView.setText(accountManager.getDisplayId());
            // Runs after the plain nickname is set so that a nickname under review replaces it.
            refreshUserInfo();

            /**
             * 邀请好友模块
             */
            String tzAccountType = AccountManager.getInstance(activity).getSex();
            boolean show = false;
            String des = "";
            if (TextUtils.equals("0", tzAccountType)) {// 女性
                show = PollingConfig.getInstance().getBoolean("polling_invite_friend_woman_onff", false);
                des = PollingConfig.getInstance().getString("polling_invite_friend_woman_des", "");

            } else if (TextUtils.equals("1", tzAccountType)) {// 男性
                show = PollingConfig.getInstance().getBoolean("polling_invite_friend_man_onff", false);
                des = PollingConfig.getInstance().getString("polling_invite_friend_man_des", "");
            }
            if (show) {
                // Visibility is changed only when it differs from the wanted state.
                if (inviteFriendBar.getVisibility() == View.GONE) {
                    inviteFriendBar.setVisibility(View.VISIBLE);
                }
                inviteFriendDes.setText(des);
            } else {
                if (inviteFriendBar.getVisibility() == View.VISIBLE) {
                    inviteFriendBar.setVisibility(View.GONE);
                }
            }
            //数据中心
            if (!TextUtils.isEmpty(getSelfRole())) {
                if (PollingConfig.getInstance().getBoolean("polling_data_center_switch", false)) {
                    dataCenterBar.setVisibility(View.VISIBLE);
                } else {
                    dataCenterBar.setVisibility(View.GONE);
                }
            } else {
                dataCenterBar.setVisibility(View.GONE);
            }
            // These exposure events are recorded on every show while logged in.
            trackEvent(true, "100000202");
            trackEvent(true, "100000208");
            trackEvent(true, "100000210");
            trackEvent(true, "100000212");
            trackEvent(true, "100000214");
        }
    }

    /**
     * Applies review state from getAccountInfo and does nothing when it is null. It is called from
     * onFinished and from update.
     */
    private void refreshUserInfo() {
        AccountInfo info = AccountManager.getInstance(activity).getAccountInfo();
        if (info != null) {
            // Avatar status "1" shows the review tag with the avatar under review; any other
            // status shows the current avatar.
            if ("1".equals(info.getAvatarStatus())) {
                headFrameView.setReviewTag(true, info.getAvatarReview());
            } else {
                headFrameView.setReviewTag(false, AccountManager.getInstance(activity).getAvatar());
            }
            headFrameView.setIvHeadFrame(AccountManager.getInstance(activity).getHeadFrame());

            if ("1".equals(info.getNicknameStatus())) {
                nameReviewTag.setVisibility(View.VISIBLE);
                String nicknamereview = info.getNicknameReview();
                // A 10-character review nickname becomes its first 8 characters plus "...", 11
                // characters in all. Names of 8 or fewer characters are shown unchanged.
                if (!TextUtils.isEmpty(nicknamereview) && nicknamereview.length() > 8) {
                    nicknamereview = nicknamereview.substring(0, 8) + "...";
                }
                nickNameView.setText(nicknamereview);
            } else {
                nameReviewTag.setVisibility(View.GONE);
                nickNameView.setText(info.getNickName());
            }
        }
    }

    private void loadBanner() {
        // Failures are ignored, so the banner keeps its previous data.
        BannerApi.requestBanners("1", new BannerCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(List<BannerBean> bannerBeans) {
                bannerView.setData(bannerBeans, "from_main_mine_banner");
            }
        });
    }

    /**
     * Uses elapsedRealtime, which wall-clock changes do not affect. 300000 ms is five minutes, so
     * a show 120000 ms after the last load keeps the current banners. The time is stored before
     * the request, so a failed load waits the full interval.
     */
    private void refreshBannerIfDue() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastBannerTime >= 300000L) {
            lastBannerTime = SystemClock.elapsedRealtime();
            loadBanner();
        }
    }

    @Override
    public void onPageShow(boolean isNotFirstShow) {
        // Checks the banner first, then rebinds content, then starts auto-scroll, which onPageHide
        // stops again.
        super.onPageShow(isNotFirstShow);
        refreshBannerIfDue();
        onFinished();
        bannerView.startAutoScroll();
    }

    @Override
    public void onPageHide(boolean isChangeMainTab) {
        super.onPageHide(isChangeMainTab);
        bannerView.stopAutoScroll();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Removes the observer added in the constructor so the event center stops calling update
        // on this pager.
        AppEventCenter.getInstance().deleteObserver(this);
    }

    @Override
    public void onClick(View view) {
        // When canClick returns false, the tap is dropped with no tracking or navigation.
        if (!ClickUtils.canClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_user_bar:// 跳转到我的个人详情页
                trackEvent(false, "100000202");
                Bundle bundle = new Bundle();
                bundle.putString("tagaccid", UserSession.getAccid());
                ActivityNavigator.start(activity, UserDetailActivity.class, bundle);
                break;
            case R.id.iv_copy_id:
            // The copy icon and the id text share this branch. An empty display id does nothing,
            // and the toast appears only when the copy call reports success.
            case R.id.tv_mine_id_id:// 复制id
                String accid = UserSession.getDisplayId();
                if (!StringUtils.isEmpty(accid)) {
                    if (ClipboardUtils.copy(activity, accid)) {
                        ToastUtils.show(R.string.person_id_copied);
                    }
                }
                break;
            case R.id.rl_profit_bar:// 赚钱或者跳转到钱包
                // The profit bar and top-up bar swap targets by mode. In wallet mode this bar
                // opens activityPageUrl and the top-up bar opens the wallet page. In gold mode
                // this bar opens the wallet page with payFrom appended.
                if (walletMode) {// 钱包模式-赚钱跳转
                    trackEvent(false, "100000206");
                    H5Navigator.openUrl(activity, UrlConfig.activityPageUrl);
                } else {// 金币模式-赚钱和充值跳转
                    trackEvent(false, "100000204");
                    H5Navigator.openUrl(activity, UrlConfig.walletPageUrl + "&payFrom=15000");
                }
                break;
            case R.id.rl_invite_friend_bar:
                H5Navigator.openUrl(activity, UrlConfig.shareRoomPageUrl);
                break;
            case R.id.rl_decorate_bar:
                H5Navigator.openUrl(activity, UrlConfig.roomPageUrl);
                break;
            case R.id.rl_anthen_bar://实名认证
                trackEvent(false, "100000208");
                ActivityNavigator.start(activity, AppFaceVerifyIncomeActivity.class);
                break;
            case R.id.rl_top_up_bar://钱包模式-充值，金币模式-赚钱
                if (walletMode) {// 钱包模式-充值跳转
                    trackEvent(false, "100000204");
                    H5Navigator.openUrl(activity, UrlConfig.walletPageUrl + "&payFrom=15000");
                } else {// 金币模式-赚钱跳转
                    trackEvent(false, "100000206");
                    H5Navigator.openUrl(activity, UrlConfig.activityPageUrl);
                }
                break;
            case R.id.rl_customer_service_bar:// 客服
                trackEvent(false, "100000210");
                H5Navigator.openCustomerService(activity);
                break;
            case R.id.rl_problem_bar:// 常见问题
                trackEvent(false, "100000212");
                H5Navigator.openUrl(activity, UrlConfig.mainH5Url);
                break;
            case R.id.rl_setting_bar:// 跳转到设置页面
                trackEvent(false, "100000214");
                ActivityNavigator.start(activity, SettingActivity.class);
                break;
            case R.id.rl_data_center:
                H5Navigator.openUrl(activity, UrlConfig.webBaseUrl);
                break;

            default:
                break;
        }
    }

    /**
     * 判断当前用户权限
     *
     * @return 账号角色为1或2时返回该值，否则白名单非空时返回100，都不满足返回空串
     */
    private String getSelfRole() {
        String role = "";
        // Reads the list MainGameTabPager saves after each successful whitelist request. The empty
        // default applies before any has been saved.
        String liveWhiteString = PreferenceHelper.getString("key_live_white_list", "");
        List<String> whiteList = JsonUtils.parseList(liveWhiteString, String.class);
        int roleInt = AccountManager.getInstance(activity).getRoleType();
        // Role types 1 and 2 take precedence over the whitelist. For example, role type 3 with a
        // stored list of two entries yields "100".
        if (roleInt == 1) {
            role = String.valueOf(1);
        } else if (roleInt == 2) {
            role = String.valueOf(2);
        } else {
            if (!whiteList.isEmpty()) {
                role = String.valueOf(100);
            }
        }
        return role;
    }

    /**
     * An empty id is skipped; otherwise isExposure chooses an exposure event over a click event.
     */
    private void trackEvent(boolean isExposure, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (isExposure) {
            StatisticsTracker.trackExposure(id);
        } else {
            StatisticsTracker.trackClick(id);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            switch (event.getType()) {
                case 35://用户信息
                    refreshUserInfo();
                    break;
            }
        }
    }
}
