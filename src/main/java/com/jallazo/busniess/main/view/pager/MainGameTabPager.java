/*
 * Builds the game tab. It inflates main_tab_pager, puts one MainGameRoomListPager into a ViewPager
 * with a title strip, and offers a create-room button. Show, hide and recycle are forwarded only
 * to the sub-pager named by currentKey, while destroy reaches every sub-pager. A show at least
 * five minutes after the last request fetches the whitelist. That list decides the button's
 * visibility, is passed to CreateCustomRoomActivity on click, and is saved to preferences, where
 * MainMinePager.getSelfRole reads it.
 */
package com.jallazo.busniess.main.view.pager;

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

import com.xyz.wocwoc.R;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.main.api.MainRoomApi;
import com.jallazo.busniess.main.view.activity.CreateCustomRoomActivity;
import com.jallazo.busniess.main.view.pager.sub.MainGameRoomListPager;
import com.jallazo.common.adapter.HomePagerAdapter;
import com.jallazo.common.view.magicindicator.IndicatorBinder;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.NavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.jallazo.lib.common.utils.DisplayUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainGameTabPager extends BasePager {
    /**
     * Key into pagerMap of the current sub-pager. It is set at the end of initPagers and changed
     * by selectPager. Lifecycle forwarding looks it up, so a key missing from the map makes those
     * calls do nothing.
     */
    private String currentKey;
    private FragmentActivity activity;
    private ViewPager viewPager;
    private FrameLayout topFrame;
    private View topView;
    private MagicIndicator magicIndicator;
    private TextView createRoomButton;
    private CommonNavigator commonNavigator;
    private NavigatorAdapter navigatorAdapter;
    /**
     * pagers holds sub-pagers in ViewPager order and pagerMap maps keys to the same instances.
     * selectPager turns a position into a key by comparing instances, so both must hold the very
     * same objects.
     */
    private HashMap<String, BasePager> pagerMap;
    private ArrayList<BasePager> pagers;
    private List<String> titles;
    private HomePagerAdapter pagerAdapter;
    private MainGameRoomListPager roomListPager;
    /**
     * 显示时距上次刷新满5分钟则重新拉取白名单
     */
    protected long lastRefreshTime = 0;
    /**
     * 白名单列表
     */
    private ArrayList<String> whiteList=new ArrayList<>();

    public MainGameTabPager(@NonNull FragmentActivity activity) {
        super(activity);
        initView(activity);
    }

    private void initView(FragmentActivity activity) {
        // The activity is stored before onFinished runs because onFinished passes it to
        // ScreenUtils.adaptStatusBar. Inflating must also come first so the findViewById lookups
        // find the children.
        this.activity = activity;
        inflate(activity, R.layout.main_tab_pager, this);
        onFinished();
        initPagers();
        createRoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whiteList field filled by the last successful whitelist request.
                // Before any success, that list is empty.
                CreateCustomRoomActivity.start(MainGameTabPager.this.activity,whiteList);
                StatisticsTracker.trackClick("100000296");
            }
        });
    }

    /**
     * A different method from BasePager's private onFinished, which only sets the root id. This
     * one looks up the child views and gives the create-room button a rounded-rectangle background
     * built with 14 dp.
     */
    private void onFinished() {
        topFrame = (FrameLayout) findViewById(R.id.ff_top);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        topView = findViewById(R.id.view_top);
        createRoomButton=findViewById(R.id.tv_create_custom_room);
        ScreenUtils.adaptStatusBar(activity, topView);
        GradientDrawable drawable = DrawableUtils.createRoundRectDrawable(ResourceUtils.getColor(com.svglibrary.R.color.color_FFDA4C), DensityUtils.dipToPx(14));
        createRoomButton.setBackground(drawable);
    }

    private void initPagers() {
        titles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();
        // titles and pagers are index-aligned, so titles.get(i) labels pagers.get(i) and both
        // lists must grow together.
        titles.add("开黑");
        roomListPager = new MainGameRoomListPager(activity, "2");
        pagers.add(roomListPager);
        // This key must match the currentKey assigned below, or lifecycle forwarding finds no
        // current sub-pager.
        pagerMap.put("_GAME", roomListPager);

        pagerAdapter = new HomePagerAdapter(pagers, titles);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        initIndicator();
        // Marks the room list as current without calling onPageShow on it. It is first shown when
        // this pager's onPageShow forwards to it.
        currentKey = "_GAME";
    }

    private void initIndicator() {
        commonNavigator = new CommonNavigator(activity);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setmAdjustWap(false);
        commonNavigator.setItemRightInterval(0);
        commonNavigator.setmAdjustWapHeight(DensityUtils.dipToPx(27));
        navigatorAdapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleViewForMessage simplePagerTitleViewForMessage = new SimplePagerTitleViewForMessage(activity);
                simplePagerTitleViewForMessage.setHasBottomSel(true);
                TextView textView = simplePagerTitleViewForMessage.getTextView();
                textView.setText(titles.get(position));
                simplePagerTitleViewForMessage.setMinimumWidth(DensityUtils.dipToPx(65));
                simplePagerTitleViewForMessage.setSelectedSize(DensityUtils.spToPx(27.0f));
                simplePagerTitleViewForMessage.setNormalSize(DensityUtils.spToPx(18.0f));
                simplePagerTitleViewForMessage.setNormalColor(ResourceUtils.getColor(com.svglibrary.R.color.main_item_title_unselect));
                simplePagerTitleViewForMessage.setSelectedColor(ResourceUtils.getColor(com.svglibrary.R.color.main_item_title_select));
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleViewForMessage;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 4));
                indicator.setLineWidth(DisplayUtils.dpToPx(context, 0));
                indicator.setRoundRadius(DisplayUtils.dpToPx(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(activity.getResources().getColor(com.svglibrary.R.color.transparent), activity.getResources().getColor(com.svglibrary.R.color.transparent));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Only onPageSelected does work here; it hands the new position to selectPager.
        IndicatorBinder.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPager(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * Hides the old current sub-pager with onPageHide(false), then looks for the map key whose
     * value is the same instance as pagers.get(position), makes it current and shows it with
     * onPageShow(true). If no entry holds that instance, currentKey keeps the old key, which is
     * already hidden. Reselecting the current page hides it and then shows it again.
     */
    private void selectPager(int position) {
        BasePager page = pagers.get(position);
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onPageHide(false);
        }
        for (Map.Entry<String, BasePager> entry : pagerMap.entrySet()) {
            String key = entry.getKey();
            BasePager value = entry.getValue();
            // Identity comparison, so each key must map to the exact instance stored in pagers.
            if (page == value) {
                currentKey = key;
                value.onPageShow(true);
                break;
            }
        }
    }

    @Override
    public void onPageShow(boolean isNotFirstShow) {
        super.onPageShow(isNotFirstShow);
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onPageShow(isNotFirstShow);
        }
        // 1000*60*5 is 300000 ms. With lastRefreshTime starting at 0, the first show always
        // requests. A show 200000 ms after the last request skips it. The time is stored before
        // the request, so after a failure the next try waits another 300000 ms.
        if(System.currentTimeMillis() - lastRefreshTime>=1000*60*5){
            lastRefreshTime=System.currentTimeMillis();
            loadWhiteList();
        }
    }

    @Override
    public void onPageHide(boolean isChangeMainTab) {
        super.onPageHide(isChangeMainTab);
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onPageHide(isChangeMainTab);
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Unlike show, hide and recycle, destroy goes to every sub-pager, not only the current
        // one.
        for (BasePager pager : pagers) {
            pager.onPageDestroy();
        }
    }

    @Override
    public void onPageRecycle() {
        super.onPageRecycle();
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onPageRecycle();
        }
    }
    /**
     * On success the returned list replaces whiteList, sets the create-room button's visibility
     * and is saved as JSON. On failure nothing changes, so the previous list and button state
     * remain.
     */
    private void loadWhiteList(){
        MainRoomApi.requestWhiteList(new MainRoomApi.WhiteListCallback() {
            @Override
            public void onSuccess(List<String> list) {
                // Cleared first so an empty result drops entries from earlier requests.
                whiteList.clear();
                if(list.size()>0){
                    whiteList.addAll(list);
                    createRoomButton.setVisibility(View.VISIBLE);
                    StatisticsTracker.trackExposure("100000296");
                }else{
                    createRoomButton.setVisibility(View.GONE);
                }
                // Written in both branches, so an empty result also overwrites the stored list
                // read by MainMinePager.getSelfRole.
                PreferenceHelper.putString("key_live_white_list",JsonUtils.toJson(whiteList));
            }
            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
}
