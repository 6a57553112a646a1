/*
 * Hosts a two-page ViewPager of room lists, CP rooms and game rooms, under a MagicIndicator tab
 * strip built from the same titles list. init inflates the layout, finds the views and then builds
 * the pagers, in that order, because the navigator adapter reads titles and screenWidth. Each
 * pager is held both by position in pagers and by key in pagerMap, and currentKey names the
 * visible one. Page changes and the host's setCurrentActive and setCurrentHidden calls use that
 * key to send show and hide events to the right pager.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.main.view.pager.sub.MainCPRoomListPager;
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
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FamilyRoomView extends RelativeLayout {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    private CommonNavigator navigator;
    private NavigatorAdapter navigatorAdapter;
    private HomePagerAdapter adapter;
    private List<String> titles;
    private ArrayList<BasePager> pagers;
    /**
     * Maps a key to its pager; selectPager uses it to turn a page position into the key kept in
     * currentKey.
     */
    private HashMap<String, BasePager> pagerMap;
    /**
     * Key of the pager last shown; it starts as the CP key so the first page switch hides the CP
     * pager.
     */
    private String currentKey;
    private FragmentActivity activity;

    private MainCPRoomListPager cpPager;        // CP
    private MainGameRoomListPager gamePager;    // 游戏

    private int screenWidth;

    public FamilyRoomView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FamilyRoomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FamilyRoomView(@NonNull FragmentActivity context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The pagers and navigator are built with this activity, so a Context that is not a
        // FragmentActivity fails here with ClassCastException.
        activity = (FragmentActivity) context;
        inflate(context, R.layout.family_room_pager, this);

        findViews();
        initPagers();
    }

    private void findViews() {
        viewPager = findViewById(R.id.viewpage);
        magicIndicator = findViewById(R.id.magic_indicator);
        // Cached once so each tab title can take about half the screen width.
        screenWidth = ScreenUtils.getScreenWidth((Context) activity);
    }

    /**
     * titles and pagers must stay aligned by index, since title i labels pagers.get(i) in both
     * HomePagerAdapter and the navigator.
     */
    private void initPagers() {
        titles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();

        // CP
        titles.add("");
        cpPager = new MainCPRoomListPager(activity, "3");
        pagers.add(cpPager);
        pagerMap.put("", cpPager);

        // 游戏
        titles.add("");
        gamePager = new MainGameRoomListPager(activity, "4");
        pagers.add(gamePager);
        pagerMap.put("_GAME", gamePager);

        adapter = new HomePagerAdapter(pagers, titles);
        // With only two pages, a limit of 2 keeps both pagers alive while the user swipes between
        // them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        // Runs after the ViewPager adapter is set and titles is filled, because the navigator
        // adapter counts and labels from titles.
        initNavigator();

        currentKey = "";
    }

    private void initNavigator() {
        navigator = new CommonNavigator(activity);
        navigator.setScrollPivotX(0.65F);
        // With adjust mode off, tabs keep their own width and the strip can scroll, so the minimum
        // width set per title decides the layout.
        navigator.setAdjustMode(false);
        navigator.setmAdjustWap(false);
        navigator.setItemRightInterval(0);
        navigator.setmAdjustWapHeight(DensityUtils.dipToPx(27));

        navigatorAdapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against being asked for a count before titles exists.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleViewForMessage pagerTitleView = new SimplePagerTitleViewForMessage(activity);
                TextView textView = pagerTitleView.getTextView();

                textView.setText(titles.get(index));
                // Half the screen minus 16dp; on a 1080px screen at density 3 that is 540 - 48 =
                // 492px, so the two tabs nearly fill the row.
                pagerTitleView.setMinimumWidth(screenWidth / 2 - DensityUtils.dipToPx(16));

                // Selected and normal sizes match, so only the colour change below marks the
                // selected tab.
                pagerTitleView.setSelectedSize(DensityUtils.spToPx(16.0F));
                pagerTitleView.setNormalSize(DensityUtils.spToPx(16.0F));

                pagerTitleView.setSelectedColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_222222));
                pagerTitleView.setNormalColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_999999));

                // The tap listener sits on the inner TextView and captures index, so a tap jumps
                // straight to that page and fires onPageSelected.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(com.jallazo.lib.common.utils.DisplayUtils.dip2px(context, 4));
                indicator.setLineWidth(com.jallazo.lib.common.utils.DisplayUtils.dip2px(context, 16));
                indicator.setRoundRadius(com.jallazo.lib.common.utils.DisplayUtils.dip2px(context, 3));
                // Accelerating start and decelerating end make the 16dp by 4dp bar stretch and
                // then catch up as it moves between tabs; both colours are the same, so no colour
                // blend shows.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(activity.getResources().getColor(com.svglibrary.R.color.color_FFDA4C), activity.getResources().getColor(com.svglibrary.R.color.color_FFDA4C));
                return indicator;
            }
        };
        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);

        // Links the indicator to the pager's scrolling; only onPageSelected does work, driving the
        // show and hide bookkeeping.
        IndicatorBinder.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int selectPosition) {
                selectPager(selectPosition);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 选择fragment的矫正
     */
    private void selectPager(int position) {
        // Hides the pager named by currentKey first, then finds the map entry whose value is the
        // same instance as pagers.get(position), stores its key and shows it; the order matters,
        // since updating the key first would hide the new page instead.
        BasePager basePager = pagers.get(position);
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onPageHide(false);
        }

        for (Iterator iter = pagerMap.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            BasePager val = (BasePager) entry.getValue();
            if (basePager == val) {
                currentKey = key;
                val.onPageShow(true);
                return;
            }
        }
    }

    /**
     * Forwards a show event only to the current pager; isUserPage is passed through unchanged.
     */
    public void setCurrentActive(boolean isUserPage) {
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onPageShow(isUserPage);
        }
    }

    /**
     * Forwards a hide event only to the current pager, passing hidden through unchanged.
     */
    public void setCurrentHidden(boolean hidden) {
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onPageHide(hidden);
        }
    }

    /**
     * Calls onPageDestroy on every pager in list order; the pagers themselves stay in pagers and
     * pagerMap.
     */
    public void refreshAll() {
        for (BasePager pager : pagers) {
            pager.onPageDestroy();
        }
    }
}
