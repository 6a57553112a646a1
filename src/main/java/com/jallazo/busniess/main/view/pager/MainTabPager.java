/*
 * Hosts a tab strip and a ViewPager of child pagers, here a single CP room list stored under the
 * key "_CP". It also wires the header buttons for creating a room and searching users. Children
 * are held both in pagers, indexed by page position, and in pagerMap, keyed by name. currentKey
 * picks the child that receives the show, hide and recycle calls forwarded from this pager. On
 * show, a room whitelist is requested at most once per five minutes from onPageShow, and its
 * result sets the create-room button, is saved to preferences and is passed to the create-room
 * screen.
 */
package com.jallazo.busniess.main.view.pager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.jallazo.busniess.main.view.activity.SearchUserActivity;
import com.jallazo.busniess.main.view.pager.sub.MainCPRoomListPager;
import com.jallazo.common.adapter.HomePagerAdapter;
import com.jallazo.common.view.magicindicator.b;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.a.c;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.a.d;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.a.a;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.DisplayUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTabPager extends BasePager {

    private FragmentActivity activity;
    private ViewPager viewPager;

    private TextView createRoomButton;
    private ImageView searchButton;
    private View topView;
    private String currentKey;
    /**
     * Starting at 0 means the first onPageShow always requests the whitelist.
     */
    protected long lastRefreshTime=0L;
    private FrameLayout topFrame;

    /**
     * pagers and titles must stay the same length and order, because the adapter and navigator
     * index both by position.
     */
    private ArrayList<BasePager> pagers;
    private HashMap<String,BasePager> pagerMap;
    private List<String> titles;
    private HomePagerAdapter pagerAdapter;
    private a navigatorAdapter;
    private CommonNavigator navigator;
    private MagicIndicator magicIndicator;
    private MainCPRoomListPager cpRoomPager;

    /**
     * Filled by loadRoomIds and passed to CreateCustomRoomActivity on click; it is empty until the
     * first successful request.
     */
    private ArrayList<String> roomIds = new ArrayList<>();

    public MainTabPager(@NonNull FragmentActivity activity) {
        super(activity);
        init(activity);
    }

    private void init(FragmentActivity activity){
        this.activity=activity;
        inflate(activity, R.layout.main_tab_pager,this);
        initViews();
        initPagers();
        // Each click both opens the create screen and reports the click statistic.
        createRoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateCustomRoomActivity.start(activity,roomIds);
                StatisticsTracker.reportClick("100000013");
            }
        });
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(activity,SearchUserActivity.class);
            }
        });

    }

    private void initViews(){
        findViewById(R.id.rl_cp_pager).setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
        findViewById(R.id.iv_cp_top_bg).setVisibility(View.GONE);
        topFrame=findViewById(R.id.ff_top);
        viewPager=findViewById(R.id.viewpage);
        magicIndicator=findViewById(R.id.magic_indicator);
        topView=findViewById(R.id.view_top);
        createRoomButton=findViewById(R.id.tv_create_custom_room);
        searchButton=findViewById(R.id.iv_user_search);
        ScreenUtils.fitStatusBar(activity,topView);
        GradientDrawable drawable = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.svglibrary.R.color.color_FFDA4C), DensityUtils.dp2px(14));
        createRoomButton.setBackground(drawable);
    }

    private void initPagers() {
        titles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();

            //组CP
        titles.add("组CP");
        cpRoomPager = new MainCPRoomListPager(activity, "1");
        pagers.add(cpRoomPager);
        pagerMap.put("_CP", cpRoomPager);

        pagerAdapter = new HomePagerAdapter(pagers, titles);
        // Keeps up to two pages on each side of the current one attached; with a single page this
        // has no visible effect yet.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        initNavigator();
        // Set after the adapter, so the first onPageShow is forwarded to the CP pager.
        currentKey = "_CP";
    }

    private void initNavigator() {
        navigator = new CommonNavigator(activity);
        navigator.setScrollPivotX(0.65F);
        navigator.setAdjustMode(false);
        navigator.setmAdjustWap(false);
        navigator.setItemRightInterval(0);
        navigator.setmAdjustWapHeight(DensityUtils.dp2px(27));
        // The overrides return the tab count (0 when titles is null), a title view for each index,
        // and a line indicator.
        navigatorAdapter = new a() {
            @Override
            public int a() {
                return titles==null?0:titles.size();
            }

            @Override
            public d a(Context context, final int index) {
                SimplePagerTitleViewForMessage simplePagerTitleView = new SimplePagerTitleViewForMessage(activity);
                simplePagerTitleView.setHasBottomSel(true);
                TextView txtView = simplePagerTitleView.getTextView();
                // index comes from the navigator and must be within titles.
                txtView.setText(titles.get(index));
                simplePagerTitleView.setMinimumWidth(DensityUtils.dp2px(65));
                simplePagerTitleView.setSelectedSize(DensityUtils.sp2px(27));
                simplePagerTitleView.setNormalSize(DensityUtils.sp2px(18));
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor(com.svglibrary.R.color.main_item_title_unselect));
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(com.svglibrary.R.color.main_item_title_select));
                // Only the text view is clickable, and a click selects the matching page.
                txtView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public c a(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DisplayUtils.dip2px(context, 4));
                indicator.setLineWidth(DisplayUtils.dip2px(context, 0));
                indicator.setRoundRadius(DisplayUtils.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // Both indicator colors are transparent, so the selected tab stands out only by
                // the title's size and color.
                indicator.setColors(activity.getResources().getColor(com.svglibrary.R.color.transparent),activity.getResources().getColor(com.svglibrary.R.color.transparent));
                return indicator;
            }
        };

        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);
        b.a(magicIndicator,viewPager,new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            // Of the three callbacks, only page selection does work; it forwards the position to
            // selectPager.
            @Override public void onPageSelected(int position) {selectPager(position);}
            @Override public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * Hides the child under currentKey, then looks for the key whose pager is the same instance as
     * pagers.get(position) and shows it with isFirst true. A pager that is in the list but not in
     * the map is never shown, and currentKey then keeps the old key. Selecting position 0 here
     * hides and then reshows the CP pager.
     */
    private void selectPager(int position) {
        BasePager newPager = pagers.get(position);
        if(pagerMap.containsKey(currentKey)){
            pagerMap.get(currentKey).onPageHide(false);
        }
        for(String key:pagerMap.keySet()){
            BasePager value = pagerMap.get(key);
            if(newPager == value){
                currentKey=key;
                value.onPageShow(true);
                break;
            }
        }
    }


    @Override
    public void onPageShow(boolean isFirst) {
        super.onPageShow(isFirst);
        if(pagerMap.containsKey(currentKey)){
            pagerMap.get(currentKey).onPageShow(isFirst);
        }

        // 5*60*1000 is 300000 ms, so a show four minutes after the last request skips it and a
        // show five or more minutes later sends it. The time is stamped before the request, so a
        // failed request also waits five minutes.
        if(System.currentTimeMillis()-lastRefreshTime >= 5*60*1000){
            lastRefreshTime = System.currentTimeMillis();
            loadRoomIds();
        }

    }

    @Override
    public void onPageHide(boolean isFirst) {
        super.onPageHide(isFirst);
        if(pagerMap.containsKey(currentKey)){
            pagerMap.get(currentKey).onPageHide(isFirst);
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Destroy reaches every child in pagers, whereas show, hide and recycle reach only the
        // current one.
        for (BasePager basePager : pagers) {
            basePager.onPageDestroy();
        }

    }

    @Override
    public void onPageRecycle() {
        super.onPageRecycle();
        if(pagerMap.containsKey(currentKey)){
            pagerMap.get(currentKey).onPageRecycle();
        }
    }

    private void loadRoomIds() {
        MainRoomApi.requestWhiteList(new MainRoomApi.WhiteListCallback() {
            @Override public void onSuccess(List<String> list) {
                // The list is cleared first, so an empty response drops the earlier ids and hides
                // the create button while the search button keeps its state. The preference is
                // overwritten on every success, including with an empty list.
                roomIds.clear();
                if (list.size() > 0) {
                    roomIds.addAll(list);
                    createRoomButton.setVisibility(VISIBLE);
                    searchButton.setVisibility(VISIBLE);
                    StatisticsTracker.reportShow("100000013");
                } else {
                    createRoomButton.setVisibility(GONE);
                }
                PreferenceHelper.putString("key_live_white_list", JsonUtils.toJson(roomIds));
            }
            // On failure, roomIds, the buttons and the preference stay unchanged, and
            // lastRefreshTime has already been set.
            @Override public void onFailure(String msg) {}
        });
    }
}
