/*
 * Hosts two room-list sub-pagers in a ViewPager with a tab-title indicator, and forwards
 * visibility, pause, refresh and destroy calls to them. `pagers` and `titles` share index order (0
 * = CP, 1 = game), which is also the ViewPager position. `pagerMap` gives each instance a string
 * key, and `currentKey` names the one treated as active. Page selection finds the new key by
 * comparing instances and notifies that pager. At most once per five minutes of visibility
 * changes, a room whitelist is requested. The whitelist decides whether the create-room button
 * shows, is stored in preferences as JSON, and is passed to the create-room screen on click.
 */
package com.xyz.busniess.main.view.pager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.xyz.business.app.account.manager.AccountManager;
import com.xyz.business.common.storage.cache.PreferenceStore;
import com.xyz.business.track.GiftTrackUtil;
import com.xyz.business.utils.DimenUtils;
import com.xyz.business.utils.ResourceUtils;
import com.xyz.busniess.main.repository.RoomListRepository;
import com.xyz.busniess.main.view.activity.CreateCustomRoomActivity;
import com.xyz.busniess.main.view.pager.sub.MainCPRoomListPager;
import com.xyz.busniess.main.view.pager.sub.MainGameRoomListPager;
import com.xyz.common.adapter.HomePagerAdapter;
import com.xyz.common.view.magicindicator.MagicIndicator;
import com.xyz.common.view.magicindicator.MagicIndicatorHelper;
import com.xyz.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.xyz.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.xyz.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.xyz.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.xyz.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.xyz.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.xyz.lib.common.utils.DensityUtil;
import com.xyz.lib.common.utils.DrawableUtils;
import com.xyz.lib.common.utils.JsonUtils;
import com.xyz.lib.common.utils.ScreenUtils;
import com.xyz.wocwoc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every lifecycle method that forwards to a sub-pager uses `currentKey`, so that key must stay in
 * step with the selected page.
 */
public class MainTabPager extends BasePager {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private TextView createRoomButton;
    private FragmentActivity activity;
    private List<String> titles;
    private ArrayList<BasePager> pagers;
    /**
     * Always "_CP" or "_GAME"; it is set in `initPagers` and updated in `selectPager`.
     */
    private String currentKey;
    /**
     * Holds the same instances as `pagers`, keyed so the active one can be found without a
     * position.
     */
    private HashMap<String, BasePager> pagerMap;
    private MainCPRoomListPager cpRoomPager;
    private MainGameRoomListPager gameRoomPager;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter navigatorAdapter;
    private FrameLayout topContainer;
    private View topView;

    public MainTabPager(@NonNull FragmentActivity activity) {
        super(activity);
        initView(activity);
    }

    private void initView(FragmentActivity activity) {

        this.activity = activity;
        inflate(activity, R.layout.main_tab_pager, this);
        findViews();
        initPagers();

        createRoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity receives whatever the whitelist holds at click time; the list stays
                // empty until a load succeeds, and the button is only shown after a successful
                // non-empty load.
                CreateCustomRoomActivity.start(activity, roomWhiteList);
                GiftTrackUtil.trackClick("100000013");
            }
        });
    }

    private void findViews() {
        topContainer = findViewById(R.id.ff_top);
        viewPager = findViewById(R.id.viewpage);
        magicIndicator = findViewById(R.id.magic_indicator);
        topView = findViewById(R.id.view_top);
        createRoomButton = findViewById(R.id.tv_create_custom_room);
        ScreenUtils.setStatusBarHeight(activity, topView);
        // The button gets a rounded background with a 14dp corner radius in the given color.
        GradientDrawable drawable = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(R.color.color_FED322), DimenUtils.dp2px(14));
        createRoomButton.setBackground(drawable);
    }

    private void initPagers() {
        titles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();

        // Titles must be added in the same order as the pagers below, because the indicator reads
        // `titles.get(index)` for ViewPager position `index`.
        titles.add("组CP");
        titles.add("开黑");

        // 组CP
        cpRoomPager = new MainCPRoomListPager(activity);
        pagers.add(cpRoomPager);
        pagerMap.put("_CP", cpRoomPager);

        // 开黑
        gameRoomPager = new MainGameRoomListPager(activity);
        pagers.add(gameRoomPager);
        pagerMap.put("_GAME", gameRoomPager);

        pagerAdapter = new HomePagerAdapter(pagers, titles);
        // With only two pages, a limit of 2 keeps both sub-pagers attached, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        initNavigator();

        // New users start on the CP tab (position 0) and returning users on the game tab (position
        // 1). `currentKey` is set here directly, so forwarding targets the right pager even if no
        // page-selected callback has run yet.
        boolean isNewVisit = !AccountManager.getInstance(activity).isOldUser();
        if (isNewVisit) {
            currentKey = "_CP";
            viewPager.setCurrentItem(0);
        } else {
            currentKey = "_GAME";
            viewPager.setCurrentItem(1);
        }

    }

    private void initNavigator() {
        commonNavigator = new CommonNavigator(activity);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setmAdjustWap(false);
        commonNavigator.setItemRightInterval(0);
        commonNavigator.setmAdjustWapHeight(DimenUtils.dp2px(27));

        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while `titles` is null, so the navigator draws no tabs.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // A new title view is built each time the navigator asks; the selected title is
                // drawn at 27sp against 18sp for the others.
                SimplePagerTitleViewForMessage simpleTitlePagerView = new SimplePagerTitleViewForMessage(activity);
                simpleTitlePagerView.setHasBottomSel(true);
                TextView message = simpleTitlePagerView.getTextView();
                message.setText(titles.get(index));
                simpleTitlePagerView.setMinimumWidth(DimenUtils.dp2px(65));
                simpleTitlePagerView.setSelectedSize(DimenUtils.sp2px(27.0f));
                simpleTitlePagerView.setNormalSize(DimenUtils.sp2px(18.0f));
                simpleTitlePagerView.setNormalColor(ResourceUtils.getColor(R.color.main_item_title_unselect));
                simpleTitlePagerView.setSelectedColor(ResourceUtils.getColor(R.color.main_item_title_select));
                message.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap switches pages through the ViewPager, so the page-change listener
                        // still runs `selectPager`. Each index sends its own click-tracking id.
                        viewPager.setCurrentItem(index);
                        if (index == 0) {
                            GiftTrackUtil.trackClick("100000003");
                        } else if (index == 1) {
                            GiftTrackUtil.trackClick("100000005");
                        }
                    }
                });
                return simpleTitlePagerView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtil.dip2px(context, 4));
                indicator.setLineWidth(DensityUtil.dip2px(context, 0));
                indicator.setRoundRadius(DensityUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // Both indicator colors are transparent, so the line indicator draws nothing
                // visible.
                indicator.setColors(activity.getResources().getColor(R.color.transparent),
                        activity.getResources().getColor(R.color.transparent));
                return indicator;
            }
        };

        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        // Every page selection, by swipe or tap, goes through `selectPager`.
        MagicIndicatorHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                selectPager(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * For example, position 1 resolves to `gameRoomPager`. The map scan matches it by identity,
     * sets `currentKey` to "_GAME" and calls `onUserVisibleChanged(true)` on it. Before the scan,
     * the previously current pager receives `onPauseChanged(false)`.
     */
    private void selectPager(int index) {
        BasePager fragment = pagers.get(index);
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onPauseChanged(false);
        }
        Iterator<Map.Entry<String, BasePager>> iterator = pagerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BasePager> entry = iterator.next();
            String key = entry.getKey();
            BasePager hideFragment = entry.getValue();
            if (fragment == hideFragment) {
                currentKey = key;
                hideFragment.onUserVisibleChanged(true);
                break;
            }
        }
    }

    @Override
    public void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        // Only the active sub-pager receives the visibility change; the other is not notified.
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onUserVisibleChanged(visible);
        }
        // 直播间白名单
        if (System.currentTimeMillis() - lastRefreshTime >= 5 * 60 * 1000) {
            lastRefreshTime = System.currentTimeMillis();
            loadRoomWhiteList();
        }


    }

    @Override
    public void onPauseChanged(boolean hidden) {
        super.onPauseChanged(hidden);
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onPauseChanged(hidden);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys both sub-pagers, not just the active one.
        for (BasePager pager : pagers) {
            pager.onDestroy();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onRefresh();
        }
    }

    protected long lastRefreshTime = 0;
    /**
     * Kept as one instance and mutated in place; the click listener reads it at click time.
     */
    private ArrayList<String> roomWhiteList = new ArrayList<>();

    private void loadRoomWhiteList() {
        RoomListRepository.requestLiveWhiteList(new RoomListRepository.RoomWhiteListCallback() {
            @Override
            public void onSuccess(List<String> list) {
                // Cleared first, so an empty response also removes entries from an earlier load
                // and hides the button.
                roomWhiteList.clear();
                if (list.size() > 0) {
                    roomWhiteList.addAll(list);
                    createRoomButton.setVisibility(VISIBLE);
                    GiftTrackUtil.trackShow("100000013");
                } else {
                    createRoomButton.setVisibility(GONE);
                }
                // Written on every success, so an empty response stores an empty JSON array under
                // this key.
                PreferenceStore.putString("key_live_white_list", JsonUtils.toJson(roomWhiteList));
            }

            // A failed request leaves the list, the button's visibility and the stored value
            // unchanged.
            @Override
            public void onFailure(String msg) {
            }
        });
    }
}
