/*
 * Builds the CP room list screen: a collapsing header with two match entry cards, a first-charge
 * badge and a news strip, above a tabbed ViewPager of MainSubCPRoomListPager pages. initLayout
 * inflates the layout, bindViews sizes and wires the header, and initPagers builds the tabs from
 * the "main_cp_top_tab" polling config and then selects the "_ALL" tab. currentTabKey, pagerMap
 * and pagers are shared state that tie tab selection, show and hide callbacks and pull-to-refresh
 * to one child page. Content refreshes when a pull-to-refresh fires, on show once five minutes
 * have passed, or through a delayed handler message; isRefreshing and lastRefreshTime keep these
 * paths from running at the same time.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.zalronix.SVGAImageView;
import com.zalronix.h;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.AppContext;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.charge.api.FirstChargeApi;
import com.jallazo.busniess.charge.bean.FirstChargeBean;
import com.jallazo.busniess.family.activity.FamilyDetailsActivity;
import com.jallazo.busniess.gamecircle.PartnerMatchingActivity;
import com.jallazo.busniess.main.bean.TempMatchConfigBean;
import com.jallazo.busniess.main.manager.MatchTaskManager;
import com.jallazo.busniess.main.view.activity.CreateCustomRoomActivity;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.main.view.widget.RefreshCoordinatorLayout;
import com.jallazo.busniess.main.view.widget.RollObjectView;
import com.jallazo.busniess.main.view.widget.TopNewsBroadcastWidget;
import com.jallazo.busniess.polling.PollingManager;
import com.jallazo.common.adapter.HomePagerAdapter;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.MagicIndicatorBinder;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.jallazo.lib.common.utils.DisplayUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.MainHandler;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainNewCPRoomListPager extends BaseMainRoomListPager implements View.OnClickListener{


    private RefreshCoordinatorLayout refreshLayout;
    private AppBarLayout appBarLayout;
    /**
     * Starts at -1 so the first offset callback always differs from it and gets recorded.
     */
    private int lastOffset = -1;
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    private LinearLayout tempMatchLayout;
    private ImageView cpMatchImage;
    private RollObjectView cpCoverBanner;
    private ImageView gameMatchImage;
    private RollObjectView gameCoverBanner;
    private SVGAImageView chargeImage;
    /**
     * Latest match configs from getTopLooperUser; they stay null until a request succeeds, and the
     * click handlers and onPageShow pass them on as they are.
     */
    private TempMatchConfigBean cpMatchConfig, gameMatchConfig;

    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter navigatorAdapter;
    private HomePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TextView createRoomText;
    private View createRoomShader;

    /**
     * Maps "_ALL" or "_TAB" plus a configured key to its child pager; the same pager objects are
     * also held in pagers, which keeps the adapter order.
     */
    private HashMap<String, BasePager> pagerMap;
    private ArrayList<BasePager> pagers;
    private List<String> tabTitles;
    private String currentTabKey;
    private TopNewsBroadcastWidget topNewsWidget;

    private String pageType;//1:首页（用于打点）
    private FragmentActivity hostActivity;
    /**
     * Filled by updateCreateRoomEntry and passed to CreateCustomRoomActivity when the create-room
     * text is tapped.
     */
    private final ArrayList<String> roomTypes = new ArrayList<>();
    /**
     * isRefreshing is set by refreshIfStale and cleared only by finishRefresh, so a second refresh
     * is skipped until the current one is finished.
     */
    private boolean needForceRefresh, isRefreshing;
    private long lastRefreshTime, lastTopRefreshTime;

    /**
     * pageType "1" selects the "main_cp" tracking id; any other value, including null, selects
     * "family_detail_cp".
     */
    public MainNewCPRoomListPager(FragmentActivity activity, String pageType) {
        super(activity);
        this.pageType = pageType;
        initLayout(activity);
        if ("1".equals(pageType)){
            setPointIdType("main_cp");
        }else {
            setPointIdType("family_detail_cp");
        }
    }

    /**
     * hostActivity must be assigned before bindViews and initPagers, because both use it to
     * measure the screen and to build pagers and navigator views.
     */
    private void initLayout(FragmentActivity activity) {
        hostActivity = activity;
        inflate(hostActivity, R.layout.main_new_cp_list_pager, this);
        bindViews();
        initPagers();
    }

    /**
     * Runs on the main looper, so the delayed refresh scheduled in onPageShow touches views on the
     * UI thread; every message, whatever its what value, triggers refreshIfStale(false).
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshIfStale(false);
        }
    };

    private void bindViews() {
        appBarLayout = findViewById(R.id.appbar_layout);
        tempMatchLayout = findViewById(R.id.ll_temp_match);
        cpMatchImage = findViewById(R.id.iv_temp_cp_match);
        cpCoverBanner = findViewById(R.id.cp_cover_banner);
        gameMatchImage = findViewById(R.id.iv_temp_game_match);
        gameCoverBanner = findViewById(R.id.game_cover_banner);
        chargeImage = findViewById(R.id.im_charge);
        refreshLayout = findViewById(R.id.rcl_cp);
        appBarLayout = findViewById(R.id.appbar_layout);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.viewpage);
        createRoomText = findViewById(R.id.tv_create_room);
        createRoomShader = findViewById(R.id.v_create_room_shader);
        topNewsWidget = findViewById(R.id.top_news_broadcast);
        ViewGroup.LayoutParams iconLayoutParams = cpMatchImage.getLayoutParams();
        ViewGroup.LayoutParams bgLayoutParams = gameMatchImage.getLayoutParams();
        // Two cards share one row: the screen width minus 32dp and 6dp, halved. Example: a 1080px
        // screen at density 3 gives (1080 - 96 - 18) / 2 = 483px wide and (int)(483 * 0.42011833)
        // = 202px high.
        int width = (ScreenUtils.getScreenWidth((Context) hostActivity) - DensityUtil2.dp2px(32) - DensityUtil2.dp2px(6))/2;
        // On very narrow screens (width of 100px or less) the XML sizes are kept unchanged.
        if (width > 100){
            iconLayoutParams.width = width;
            iconLayoutParams.height = (int) (iconLayoutParams.width * 0.42011833F);
            bgLayoutParams.width = iconLayoutParams.width;
            bgLayoutParams.height = iconLayoutParams.height;
        }

        // A white gradient that runs from transparent to opaque, left to right, set behind the
        // create-room text so tab titles scrolling under it fade out.
        createRoomShader.setBackground(DrawableUtils.createGradientDrawable(DensityUtil2.dp2px(0), new int[]{0x00FFFFFF, 0xFFFFFFFF},
                GradientDrawable.Orientation.LEFT_RIGHT));

        refreshLayout.setMRefreshHeader(findViewById(R.id.refresh_header));//下拉刷新头
        refreshLayout.setMAppBarLayout(appBarLayout);
        // A pull-to-refresh reloads only the current tab and the news strip; it does not go
        // through refreshIfStale, so lastRefreshTime is not updated.
        refreshLayout.setMRefreshListener(new RefreshCoordinatorLayout.RefreshListener(){
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        // Stores the latest vertical offset so repeated callbacks with the same offset are
        // skipped.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (lastOffset != verticalOffset){
                    float scale = Math.abs(appBarLayout.getTop())/(float) DensityUtil2.dp2px(40);
                    lastOffset = verticalOffset;
                }
            }
        });
        cpMatchImage.setOnClickListener(this);
        gameMatchImage.setOnClickListener(this);
        chargeImage.setOnClickListener(this);
        createRoomText.setOnClickListener(this);
        // The user field is in seconds, so it is multiplied by 1000 to get epoch milliseconds for
        // Time.
        long hideTime = (StringUtils.parseLong(AccountManager.getInstance(AppContext.getContext())
                .getUserInfo().getSan_lian_jump_time())) * 1000L;
        Time time = new Time();
        time.set(hideTime);
        // Truncates the time to local midnight of that day, so the three-day window counts from
        // the start of the day, not the exact moment.
        time.hour = 0;
        time.minute = 0;
        time.second = 0;
        // 3 days = 259,200,000 ms, which fits in an int. Example: a time on day D at 18:00 becomes
        // D 00:00, and the badge request stops once the current time passes D+3 at 00:00.
        boolean invisible = (System.currentTimeMillis() - time.toMillis(false) > 3 * 24 * 60 * 60 * 1000);
        if (!invisible) {
            // The charge badge stays hidden unless this request succeeds, or fails with code -2,
            // which is handled the same way as success.
            FirstChargeApi.requestFirstCharge(new ResultCallback<FirstChargeBean>() {
                @Override
                public void onSuccess(FirstChargeBean bean) {
                    chargeImage.setVisibility(View.VISIBLE);
                    EventTracker.trackShow("");
                    h.b(chargeImage, "first_charge_anim.svga");
                }

                @Override
                public void onFail(int code, String msg) {
                    if (code == -2) {
                        chargeImage.setVisibility(View.VISIBLE);
                        EventTracker.trackShow("");
                        h.b(chargeImage, "first_charge_anim.svga");
                    }
                }
            });
        }
    }

    private void initPagers() {
        tabTitles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();

        //默认的tab;
        tabTitles.add("");
        // Index 0 is always the default tab with an empty title and the "_ALL" key, whatever the
        // remote config contains.
        MainSubCPRoomListPager pager = new MainSubCPRoomListPager(hostActivity, this, "1", "");
        pagers.add(pager);
        pagerMap.put("_ALL", pager);
        //动态配置的tab
        try {
            // The config is a JSON array of objects; each object adds one title and one pager.
            // Entries that are not objects are skipped.
            String tabConfigStr = PollingConfig.getString("main_cp_top_tab", "");
            if (!TextUtils.isEmpty(tabConfigStr)) {
                JSONArray objs = new JSONArray(tabConfigStr);
                for (int i = 0; i < objs.length(); i++) {
                    JSONObject tabObj = objs.optJSONObject(i);
                    if (tabObj != null) {
                        String title = tabObj.optString("tab" + "Name");
                        String key = tabObj.optString("");
                        tabTitles.add(title);
                        MainSubCPRoomListPager subPager = new MainSubCPRoomListPager(hostActivity, this, "1",  key);
                        pagers.add(subPager);
                        // Keys are prefixed with "_TAB" so they cannot clash with "_ALL". If two
                        // entries share a key, the map keeps only the later pager, while both stay
                        // in pagers and the adapter.
                        pagerMap.put("_TAB" + key, subPager);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        pagerAdapter = new HomePagerAdapter(pagers, tabTitles);
        // Keeps two pages on each side of the current one alive, so nearby tabs are not recreated
        // when the user swipes.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        initNavigator();
        // currentTabKey is still null the first time this runs, so the initial selection is always
        // "_ALL", at index 0.
        if (TextUtils.isEmpty(currentTabKey)){
            currentTabKey = "_ALL";
        }
        selectCurrentTab();
    }

    private void initNavigator() {
        commonNavigator = new CommonNavigator(hostActivity);
        navigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Reads tabTitles directly, so its size always matches pagers, which initPagers
                // fills in step with it.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleViewForMessage titleView = new SimplePagerTitleViewForMessage(hostActivity);
                TextView textView = titleView.getTextView();
                // The first tab gets 15dp of horizontal padding and the others 9dp; the selected
                // and normal text sizes are both 15sp, so only the color marks the selected tab.
                if (index == 0){
                    textView.setPadding(DensityUtil2.dp2px(15), 0, DensityUtil2.dp2px(15), 0);
                }else {
                    textView.setPadding(DensityUtil2.dp2px(9), 0, DensityUtil2.dp2px(9), 0);
                }
                textView.setText(tabTitles.get(index));
                titleView.setSelectedSize(DensityUtil2.sp2px(15.0F));
                titleView.setNormalSize(DensityUtil2.sp2px(15.0F));
                titleView.setNormalColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_999999));
                titleView.setSelectedColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
                titleView.getTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                        // Click tracking fires only when the user status is "0", and only for the
                        // first two tabs.
                        if ("0".equals(AccountManager.getInstance(hostActivity).getUserStatus())) {
                            if (index == 0){
                                EventTracker.trackClick("");
                            }else if (index ==1){
                                EventTracker.trackClick("");
                            }
                        }
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DisplayUtils.dip2px(context, 3));
                indicator.setLineWidth(DisplayUtils.dip2px(context, 11));
                indicator.setRoundRadius(DisplayUtils.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(hostActivity.getResources().getColor(com.m7.imkfsdk.R.color.color_FED322),
                        hostActivity.getResources().getColor(com.m7.imkfsdk.R.color.color_FED322));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        MagicIndicatorBinder.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any refresh still in progress is ended before switching, so the pull-to-refresh
                // header does not stay on the new tab.
                finishRefresh();
                updatePagerSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The previous pager is hidden using the old currentTabKey before the loop replaces it.
     * Changing this order would hide the new pager instead of the old one.
     */
    private void updatePagerSelection(int position) {
        BasePager curPager = pagers.get(position);
        if (pagerMap.containsKey(currentTabKey)) {
            pagerMap.get(currentTabKey).onPageHide(false);
        }
        // Matches by object identity. A pager that is missing from the map, such as one dropped by
        // a duplicate key, leaves currentTabKey unchanged and is not shown.
        for (Map.Entry<String, BasePager> entry : pagerMap.entrySet()){
            String key = entry.getKey();
            BasePager value = entry.getValue();
            if (curPager == value) {
                currentTabKey = key;
                value.onPageShow(true);
                break;
            }
        }
    }

    private void selectCurrentTab(){
        int index = -1;
        if (pagerMap.containsKey(currentTabKey)){
            BasePager pager = pagerMap.get(currentTabKey);
            index = pagers.indexOf(pager);
        }
        if (index != -1) {
            // Jumps without a scroll animation; an unknown key leaves the ViewPager where it is.
            viewPager.setCurrentItem(index, false);
        }
    }

    public void updateTempMatchVisibility(boolean displayed) {
        // The layout is shown only when the caller asks for it and the polling flag also allows
        // it; either one being false hides it.
        if (displayed && PollingManager.isTempMatchEnabled()){
            tempMatchLayout.setVisibility(View.VISIBLE);
            EventTracker.trackShow("");
            EventTracker.trackShow("");
        }else {
            tempMatchLayout.setVisibility(View.GONE);
        }
    }

    public void updateCreateRoomEntry(List<String> mRoomTypes) {
        // A null list hides the entry but leaves roomTypes with its earlier contents; an empty
        // list clears roomTypes and hides the entry.
        if (mRoomTypes != null){
            roomTypes.clear();
            roomTypes.addAll(mRoomTypes);
            if (roomTypes.size() > 0) {
                createRoomText.setVisibility(View.VISIBLE);
                createRoomShader.setVisibility(View.VISIBLE);
                // The right padding keeps the last tab title clear of the create-room text while
                // that text is visible.
                magicIndicator.setPadding(0, 0, DensityUtil2.dp2px(10), 0);
            } else {
                createRoomText.setVisibility(View.GONE);
                createRoomShader.setVisibility(View.GONE);
                magicIndicator.setPadding(0, 0, DensityUtil2.dp2px(0), 0);
            }
        }else {//不显示
            createRoomText.setVisibility(View.GONE);
            createRoomShader.setVisibility(View.GONE);
            magicIndicator.setPadding(0, 0, DensityUtil2.dp2px(0), 0);
        }
    }

    @Override
    public void onPageShow(boolean isSelected) {
        super.onPageShow(isSelected);
        // Resets isRefreshing before deciding below, so a refresh left over from an earlier show
        // cannot block this one.
        finishRefresh();
        if (pagerMap.containsKey(currentTabKey)){
            pagerMap.get(currentTabKey).onPageShow(isSelected);
        }
        // Without a forced refresh, content reloads only when at least 5 minutes (300,000 ms) have
        // passed since the last refresh; otherwise a refresh is scheduled for the time that is
        // left.
        if (!needForceRefresh){
            long during = System.currentTimeMillis() - lastRefreshTime;
            long delay = 5 * 60 * 1000;
            if (during >= delay){
                refreshIfStale(false);
            }else {
                // Clears any earlier scheduled refresh so repeated shows leave only one message
                // pending.
                refreshHandler.removeCallbacksAndMessages(null);
                during = System.currentTimeMillis() - lastRefreshTime;
                // Example: the last refresh was 120,000 ms ago, so delay becomes 180,000 ms. If
                // the clock went backwards and during is 0 or less, the full 300,000 ms is used.
                if ((during > 0 && during < delay)) {
                    delay = delay - during;
                }
                refreshHandler.sendEmptyMessageDelayed(0, delay);
            }
            long topDuring = System.currentTimeMillis() - lastTopRefreshTime;
            topNewsWidget.refreshSelection();
        }else {
            // The flag is cleared before refreshing so a forced refresh runs only once, on the
            // next show.
            needForceRefresh = false;
            refreshIfStale(false);
        }

        // Restarts both banners from the cached configs each time the page is shown, because
        // onPageHide may have stopped them.
        if (tempMatchLayout.getVisibility() == VISIBLE){
            cpCoverBanner.reset();
            cpCoverBanner.setImageData(cpMatchConfig != null?cpMatchConfig.getHeadList():null);
            cpCoverBanner.startAnimation();
            gameCoverBanner.reset();
            gameCoverBanner.setImageData(gameMatchConfig != null?gameMatchConfig.getHeadList():null);
            gameCoverBanner.startAnimation();
        }
    }

    @Override
    public void onPageHide(boolean selected) {
        super.onPageHide(selected);
        // Drops the pending delayed refresh, so a hidden page does not reload in the background.
        refreshHandler.removeCallbacksAndMessages(null);//退出时不刷新
        topNewsWidget.stopFlippers();
        // Waits 300 ms and stops the banners only if the page is still not visible, so a quick
        // hide followed by a show keeps the animations running.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!visible){
                    cpCoverBanner.stopAnimation();
                    gameCoverBanner.stopAnimation();
                }
            }
        }, 300);

    }

    /**
     * Casts to MainSubCPRoomListPager, which holds because initPagers puts only that type into
     * pagerMap.
     */
    public void refreshContent() {
        if (pagerMap.containsKey(currentTabKey)){
            ((MainSubCPRoomListPager) pagerMap.get(currentTabKey)).refresh();
        }
        topNewsWidget.loadData();
    }

    private void refreshIfStale(boolean isEventRefresh){
        // Calls within 10 ms of the previous refresh are dropped, which removes duplicates when
        // the handler message and onPageShow arrive together.
        if (System.currentTimeMillis() - lastRefreshTime < 10) {//一定间隔内不重复刷新
            return;
        }
        if (!isRefreshing) {
            // A non-event refresh also resets the base class paging cursor to empty and reloads
            // the match configs and the news strip.
            if (!isEventRefresh) {
                lastCursor = "";
                getTopLooperUser();
                topNewsWidget.loadData();
            }
            lastRefreshTime = System.currentTimeMillis();
            // Recording the time and clearing pending messages resets the five-minute schedule
            // used by onPageShow.
            refreshHandler.removeCallbacksAndMessages(null);
            isRefreshing = true;
            // Inside the family details screen, the family id is copied from the host activity
            // before the refresh continues.
            if (hostActivity instanceof FamilyDetailsActivity){
                familyId = ((FamilyDetailsActivity)hostActivity).getGroupId2();
            }
        }
    }

    private void getTopLooperUser() {
        // Sends two independent requests, type 1 for the CP card and type 2 for the game card;
        // each success replaces the cached config and restarts its banner, and failures keep the
        // previous config.
        MatchTaskManager.INSTANCE.requestTempMatchConfig(1, new ResultCallback<TempMatchConfigBean>() {
            @Override
            public void onSuccess(TempMatchConfigBean dataBean) {
                cpMatchConfig = dataBean;
                if (cpMatchConfig != null){
                    cpCoverBanner.reset();
                    cpCoverBanner.setImageData(cpMatchConfig.getHeadList());
                    cpCoverBanner.startAnimation();
                }
            }
            @Override
            public void onFail(int code, String msg) {
            }
        });
        MatchTaskManager.INSTANCE.requestTempMatchConfig(2, new ResultCallback<TempMatchConfigBean>() {
            @Override
            public void onSuccess(TempMatchConfigBean dataBean) {
                gameMatchConfig = dataBean;
                if (gameMatchConfig != null){
                    gameCoverBanner.reset();
                    gameCoverBanner.setImageData(gameMatchConfig.getHeadList());
                    gameCoverBanner.startAnimation();
                }
            }
            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_temp_cp_match:
                // The CP card opens a matching activity, while the game card below opens a dialog;
                // both receive the cached config, which may still be null.
                PartnerMatchingActivity.start(hostActivity, cpMatchConfig);
                EventTracker.trackClick("");
                break;
            case R.id.iv_temp_game_match:
                new com.jallazo.busniess.main.view.dialog.TempMatchDialog(hostActivity, 2)
                        .show(gameMatchConfig);
                EventTracker.trackClick("");
                break;
            case R.id.im_charge:
                EventTracker.trackClick("");
                ChargeHelper.openCharge("27000", null);
                break;
            case R.id.tv_create_room:
                CreateCustomRoomActivity.start(hostActivity, roomTypes);
                EventTracker.trackClick("");
                break;
            default:
                break;
        }
    }

    /**
     * Must be called to end a refresh; until then refreshIfStale skips any new refresh.
     */
    public void finishRefresh(){
        refreshLayout.finishRefresh();
        isRefreshing = false;
    }

    /**
     * Sets the behavior offset to 0, which fully expands the app bar. It has no effect when the
     * behavior is not an AppBarLayout.Behavior.
     */
    public void resetAppBarOffset(){
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        if (params.getBehavior() instanceof AppBarLayout.Behavior) {
            ((AppBarLayout.Behavior) params.getBehavior()).setTopAndBottomOffset(0);
        }
    }

    /**
     * A null listener is ignored. Each call adds another listener, and offsetListener holds only
     * the most recent one, so listeners added earlier stay attached.
     */
    public void setOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener){
        if (listener != null){
            offsetListener = listener;
            appBarLayout.addOnOffsetChangedListener(offsetListener);
        }
    }
}
