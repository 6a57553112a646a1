/*
 * Shows a collapsing header of four game-entry images, which appear as a large row and a small
 * row, above tabs that switch between room-list sub-pagers. The constructor inflates the layout,
 * sizes the images from the screen width and wires the click, refresh and scroll listeners. It
 * then starts an async load of the game entries and builds the tabs from a polling-config JSON
 * string. The fields `gameEntries`, `subPagerMap`, `subPagers` and `currentPagerKey` are shared
 * across methods. `gameEntries` drives both the header images and what a click on them does, while
 * the map and key track which sub-pager is shown so that refresh, show and hide reach it. As the
 * app bar collapses, the large row fades out and the small row fades in.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.chatroom.bean.MainGameEntryBean;
import com.jallazo.busniess.main.api.GameListApi;
import com.jallazo.busniess.main.view.activity.CreateCustomRoomActivity;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.main.view.widget.RefreshCoordinatorLayout;
import com.jallazo.common.adapter.HomePagerAdapter;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.ViewPagerHelper;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for all eight header images and the create-room button,
 * dispatching by view id in onClick.
 */
public class MainNewGameRoomListPager extends BaseMainRoomListPager implements View.OnClickListener {

    private RefreshCoordinatorLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    private RelativeLayout topContainer;
    private LinearLayout normalTopLayout;
    private ImageView topImage1, topImage2, topImage3, topImage4;
    private LinearLayout smallTopLayout;
    private ImageView smallTopImage1, smallTopImage2, smallTopImage3, smallTopImage4;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TextView createRoomView;
    private View createRoomShader;

    private CommonNavigatorAdapter navigatorAdapter;
    private CommonNavigator commonNavigator;
    private HomePagerAdapter pagerAdapter;
    private List<String> tabNames;
    /**
     * Keys are "_ALL" for the default pager and "_TAB" plus the config key for configured tabs.
     * The values are the same instances held in subPagers, which is what lets selectPager and
     * restoreCurrentPager translate between a key and a position.
     */
    private HashMap<String, BasePager> subPagerMap;
    private ArrayList<BasePager> subPagers;
    /**
     * Starts at -1 so that the first offset reported differs from it and is processed.
     */
    private int lastOffset = -1;
    /**
     * Null until initPagers defaults it to "_ALL", then updated by selectPager to the key of the
     * pager on screen.
     */
    private String currentPagerKey;
    /**
     * Index i holds the entry behind header slot i+1. It is filled by loadTopGameEntries and read
     * by onClick to pick the room.
     */
    private List<MainGameEntryBean> gameEntries = new ArrayList<>();
    private String pagerType;
    /**
     * Room types last passed to setRoomList, handed to CreateCustomRoomActivity when the create
     * button is tapped.
     */
    private final ArrayList<String> createRoomTypes = new ArrayList<>();

    /*页面初始化*/
    public MainNewGameRoomListPager(FragmentActivity activity, String type) {
        super(activity);
        pagerType = type;
        initLayout(activity);
        // Only the type "2" gets the "main_game" point id; every other value, including null, gets
        // "family_detail_game".
        if ("2".equals(pagerType)) {
            setPointIdType("main_game");
        } else {
            setPointIdType("family_detail_game");
        }

    }

    private FragmentActivity activity;

    private void initLayout(FragmentActivity activity) {
        // Must be set before initViews runs, because initViews and the pager and navigator setup
        // it triggers all read this field.
        this.activity = activity;
        // Inflates the layout with this view as parent, so the findViewById calls below search
        // this pager's own subtree.
        inflate(activity, R.layout.main_new_game_list_pager, this);
        initViews();
    }

    private void initViews() {
        topContainer = findViewById(R.id.rl_top);
        normalTopLayout = findViewById(R.id.ll_normal_top);
        topImage1 = findViewById(R.id.iv_main_game_top1);
        topImage2 = findViewById(R.id.iv_main_game_top2);
        topImage3 = findViewById(R.id.iv_main_game_top3);
        topImage4 = findViewById(R.id.iv_main_game_top4);
        smallTopLayout = findViewById(R.id.ll_small_top);
        smallTopImage1 = findViewById(R.id.iv_main_game_tops1);
        smallTopImage2 = findViewById(R.id.iv_main_game_tops2);
        smallTopImage3 = findViewById(R.id.iv_main_game_tops3);
        smallTopImage4 = findViewById(R.id.iv_main_game_tops4);
        refreshLayout = findViewById(R.id.rcl_game);
        appBarLayout = findViewById(R.id.appbar_layout);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.viewpage);
        createRoomView = findViewById(R.id.tv_create_room);
        createRoomShader = findViewById(R.id.v_create_room_shader);

        ViewGroup.LayoutParams topParams1 = topImage1.getLayoutParams();
        ViewGroup.LayoutParams topParams2 = topImage2.getLayoutParams();
        ViewGroup.LayoutParams topParams3 = topImage3.getLayoutParams();
        ViewGroup.LayoutParams topParams4 = topImage4.getLayoutParams();
        ViewGroup.LayoutParams topParamsS1 = smallTopImage1.getLayoutParams();
        ViewGroup.LayoutParams topParamsS2 = smallTopImage2.getLayoutParams();
        ViewGroup.LayoutParams topParamsS3 = smallTopImage3.getLayoutParams();
        ViewGroup.LayoutParams topParamsS4 = smallTopImage4.getLayoutParams();
        // Each image height is its width times the matching ratio: topRatio for the large row,
        // topRatioS for the small row.
        float topRatio = 0.42011833F;
        float topRatioS = 0.6506024F;
        // Two large images share a row and four small ones share theirs, after horizontal margins.
        // For example, on a 1080 px screen where dp2px(32)=96, dp2px(6)=18 and dp2px(12)=36:
        // imgWidth=(1080-96-18)/2=483, smallImgWidth=(1080-96-36)/4=237, large
        // height=(int)(483*0.42011833)=202, small height=(int)(237*0.6506024)=154.
        int imgWidth = (ScreenUtils.getScreenWidth(activity) - DensityUtil2.dp2px(32) - DensityUtil2.dp2px(6)) / 2;
        int smallImgWidth = (ScreenUtils.getScreenWidth(activity) - DensityUtil2.dp2px(32) - DensityUtil2.dp2px(12)) / 4;
        // When the computed width is 100 px or less, none of the sizes are changed and the sizes
        // from the layout file stay in effect.
        if (imgWidth > 100) {
            topParams1.width = topParams2.width = topParams3.width = topParams4.width = imgWidth;
            topParams1.height = topParams2.height = topParams3.height = topParams4.height = (int) (topParams1.width * topRatio);
            topParamsS1.width = topParamsS2.width = topParamsS3.width = topParamsS4.width = smallImgWidth;
            topParamsS1.height = topParamsS2.height = topParamsS3.height = topParamsS4.height = (int) (topParamsS1.width * topRatioS);
            // The container's minimum height is the small image height plus 40dp. It falls back to
            // 83dp when that sum comes out at 30dp or less. With the figures above and
            // dp2px(40)=120, the minimum is 274 px.
            int topCLHeight = (int) (topParamsS1.height + DensityUtil2.dp2px(40));
            topContainer.setMinimumHeight(topCLHeight <= DensityUtil2.dp2px(30) ? DensityUtil2.dp2px(83) : topCLHeight);
        }
        // Both colors share the same RGB with alpha 00 and FF, so the shader goes from fully
        // transparent to opaque from left to right.
        createRoomShader.setBackground(DrawableUtils.createGradientDrawable(DensityUtil2.dp2px(0),
                new int[]{0x00F5F7F9, 0xFFF5F7F9}, GradientDrawable.Orientation.LEFT_RIGHT));
        topImage1.setOnClickListener(this);
        topImage2.setOnClickListener(this);
        topImage3.setOnClickListener(this);
        topImage4.setOnClickListener(this);
        smallTopImage1.setOnClickListener(this);
        smallTopImage2.setOnClickListener(this);
        smallTopImage3.setOnClickListener(this);
        smallTopImage4.setOnClickListener(this);
        createRoomView.setOnClickListener(this);
        // The refresh layout needs both the header view and the app bar. Pull-to-refresh calls
        // refresh(), which reloads the current sub-pager.
        refreshLayout.setMRefreshHeader(findViewById(R.id.refresh_header));
        refreshLayout.setMAppBarLayout(appBarLayout);
        refreshLayout.setMRefreshListener(new RefreshCoordinatorLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Repeated callbacks with an unchanged offset are skipped, avoiding redundant
                // alpha and visibility changes.
                if (lastOffset != verticalOffset) {
                    // Collapse progress is the app bar's top distance over 79dp. For example, a
                    // top of -40dp gives offsetF of about 0.506, so the small row's alpha is
                    // (0.506-0.3)/0.7, about 0.29, and the large row's alpha is 1-0.506, about
                    // 0.49.
                    float offsetF = Math.abs(appBarLayout.getTop()) * 1.0F / DensityUtil2.dp2px(79);
                    // Below 30% progress the small row is hidden with GONE. Above it, the row is
                    // made visible and faded in over the remaining 70%.
                    if (offsetF > 0.3f) {
                        smallTopLayout.setAlpha((offsetF - 0.3f) / 0.7f);
                        if (smallTopLayout.getVisibility() == View.GONE) {
                            smallTopLayout.setVisibility(VISIBLE);
                        }
                    } else {
                        smallTopLayout.setAlpha(0);
                        if (smallTopLayout.getVisibility() == View.VISIBLE) {
                            smallTopLayout.setVisibility(GONE);
                        }
                    }
                    // Clamped at 1 so the large row's alpha bottoms out at 0 once progress passes
                    // 79dp.
                    float offsetF2 = offsetF > 1 ? 1 : offsetF;
                    normalTopLayout.setAlpha(1 - offsetF2);
                    lastOffset = verticalOffset;
                }

            }
        });
        initPagers();
    }

    //加载顶部游戏入口及下方的房间列表页面
    private void initPagers() {
        // Started before the tabs are built; the result arrives later through the callback and
        // updates the images independently of the tabs.
        loadTopGameEntries();
        tabNames = new ArrayList<>();
        subPagerMap = new HashMap<>();
        subPagers = new ArrayList<>();

        /*默认的全部房间页面*/
        tabNames.add("");
        MainSubGameRoomListPager hotRoomPager = new MainSubGameRoomListPager(activity, this, "2", "");
        subPagers.add(hotRoomPager);
        subPagerMap.put("_ALL", hotRoomPager);

        /*配置下发的tab*/
        try {
            // The config is read as a JSON array of objects. Entries that are not objects are
            // skipped, and each object adds one tab title and one pager.
            String tabArrayString = PollingConfig.getString("main_game_top_tab", "");
            if (!TextUtils.isEmpty(tabArrayString)) {
                JSONArray roomTabArray = new JSONArray(tabArrayString);
                for (int i = 0; i < roomTabArray.length(); i++) {
                    JSONObject roomTabObject = roomTabArray.optJSONObject(i);
                    if (roomTabObject != null) {
                        String key = roomTabObject.optString("");
                        String name = roomTabObject.optString("tabName");
                        tabNames.add(name);
                        MainSubGameRoomListPager mainSubGameRoomListPager = new MainSubGameRoomListPager(activity, this, "2", key);
                        subPagers.add(mainSubGameRoomListPager);
                        // If two objects yield the same key, the later pager replaces the earlier
                        // one in the map, while both stay in subPagers and keep their tabs.
                        subPagerMap.put("_TAB" + key, mainSubGameRoomListPager);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        pagerAdapter = new HomePagerAdapter(subPagers, tabNames);
        // Keeps up to two pages on each side of the current one alive, so neighbouring lists are
        // not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        // The navigator reads tabNames, so it is built after the lists are complete. The key
        // default and the restore come last, once the adapter can map positions.
        initNavigator();
        if (TextUtils.isEmpty(currentPagerKey)) {
            currentPagerKey = "_ALL";
        }
        restoreCurrentPager();
    }

    private void initNavigator() {
        commonNavigator = new CommonNavigator(activity);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count follows tabNames, so the indicator and the pager adapter agree on the
                // number of tabs.
                return tabNames == null ? 0 : tabNames.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleViewForMessage simplePagerTitleView = new SimplePagerTitleViewForMessage(activity);
                TextView textView = simplePagerTitleView.getTextView();
                // The first tab gets wider horizontal padding (15dp) than the others (9dp).
                if (position == 0) {
                    textView.setPadding(DensityUtil2.dp2px(15), 0, DensityUtil2.dp2px(15), 0);
                } else {
                    textView.setPadding(DensityUtil2.dp2px(9), 0, DensityUtil2.dp2px(9), 0);
                }
                textView.setText(tabNames.get(position));
                // Selected and normal sizes are both 15sp, so selection changes only the text
                // color.
                simplePagerTitleView.setSelectedSize(DensityUtil2.sp2px(15));
                simplePagerTitleView.setNormalSize(DensityUtil2.sp2px(15));
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_999999));
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
                // A title tap switches pages. Click tracking fires only for user type "0", and
                // only for the first two positions.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                        if ("0".equals(AccountManager.getInstance(activity).getUserType())) {
                            if (position == 0) {
                                EventTracker.trackClick("");
                            } else if (position == 1) {
                                EventTracker.trackClick("");
                            }
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(DisplayUtils.dip2px(context, 3));
                indicator.setLineWidth(DisplayUtils.dip2px(context, 11));
                indicator.setRoundRadius(DisplayUtils.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(activity.getResources().getColor(com.m7.imkfsdk.R.color.color_FED322), activity.getResources().getColor(com.m7.imkfsdk.R.color.color_FED322));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager. On each selection, any running refresh is ended before
        // visibility moves to the newly selected sub-pager.
        ViewPagerHelper.a(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                finishRefresh();
                selectPager(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void loadTopGameEntries() {
        GameListApi.getGameEntries(new ResultCallback<List<MainGameEntryBean>>() {
            @Override
            public void onSuccess(List<MainGameEntryBean> mainGameEntryBeans) {
                // A null result changes nothing. An empty list clears the entries and resets all
                // eight images to the bundled drawables.
                if (mainGameEntryBeans != null) {
                    gameEntries.clear();
                    gameEntries.addAll(mainGameEntryBeans);
                    if (mainGameEntryBeans.size() == 0) {
                        topImage4.setImageResource(R.drawable.main_game_top4);
                        smallTopImage4.setImageResource(R.drawable.main_game_top_s4);
                        topImage3.setImageResource(R.drawable.main_game_top3);
                        smallTopImage3.setImageResource(R.drawable.main_game_top_s3);
                        topImage2.setImageResource(R.drawable.main_game_top2);
                        smallTopImage2.setImageResource(R.drawable.main_game_top_s2);
                        topImage1.setImageResource(R.drawable.main_game_top1);
                        smallTopImage1.setImageResource(R.drawable.main_game_top_s1);
                    } else {
                        // Slots are filled from 4 down to 1, each only if the list is long enough.
                        // A shorter list leaves the higher slots with the image they already had.
                        if (gameEntries.size() > 3) {
                            // The large and small URLs fall back to drawables independently, so an
                            // entry with only one URL shows a bundled image in the other row.
                            if (!TextUtils.isEmpty(gameEntries.get(3).getBigimg())) {
                                ImageLoader.loadImage(activity, topImage4, gameEntries.get(3).getBigimg());
                            } else {
                                topImage4.setImageResource(R.drawable.main_game_top4);
                            }
                            if (!TextUtils.isEmpty(gameEntries.get(3).getSmallimg())) {
                                ImageLoader.loadImage(activity, smallTopImage4, gameEntries.get(3).getSmallimg());
                            } else {
                                smallTopImage4.setImageResource(R.drawable.main_game_top_s4);
                            }
                        }

                        if (gameEntries.size() > 2) {
                            if (!TextUtils.isEmpty(gameEntries.get(2).getBigimg())) {
                                ImageLoader.loadImage(activity, topImage3, gameEntries.get(2).getBigimg());
                            } else {
                                topImage3.setImageResource(R.drawable.main_game_top3);
                            }
                            if (!TextUtils.isEmpty(gameEntries.get(2).getSmallimg())) {
                                ImageLoader.loadImage(activity, smallTopImage3, gameEntries.get(2).getSmallimg());
                            } else {
                                smallTopImage3.setImageResource(R.drawable.main_game_top_s3);
                            }
                        }
                        if (gameEntries.size() > 1) {
                            if (!TextUtils.isEmpty(gameEntries.get(1).getBigimg())) {
                                ImageLoader.loadImage(activity, topImage2, gameEntries.get(1).getBigimg());
                            } else {
                                topImage2.setImageResource(R.drawable.main_game_top2);
                            }
                            if (!TextUtils.isEmpty(gameEntries.get(1).getSmallimg())) {
                                ImageLoader.loadImage(activity, smallTopImage2, gameEntries.get(1).getSmallimg());
                            } else {
                                smallTopImage2.setImageResource(R.drawable.main_game_top_s2);
                            }
                        }
                        if (gameEntries.size() > 0) {
                            if (!TextUtils.isEmpty(gameEntries.get(0).getBigimg())) {
                                ImageLoader.loadImage(activity, topImage1, gameEntries.get(0).getBigimg());
                            } else {
                                topImage1.setImageResource(R.drawable.main_game_top1);
                            }
                            if (!TextUtils.isEmpty(gameEntries.get(0).getSmallimg())) {
                                ImageLoader.loadImage(activity, smallTopImage1, gameEntries.get(0).getSmallimg());
                            } else {
                                smallTopImage1.setImageResource(R.drawable.main_game_top_s1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Resolves an entry id to a room through GameListApi and opens the audio room with an
     * enter-source code.
     */
    private void enterRoomByType(String roomId) {
        int technologyType = 0;
        // The ids "4", "5", "2" and "1" are the onClick fallbacks for slots 1 to 4. Each sets its
        // own source code and clears roomId, so the lookup below is skipped for them.
        if ("4".equals(roomId)) {
            roomId = "";
            technologyType = 32;
            EventTracker.trackClick("");
        } else if ("5".equals(roomId)) {
            roomId = "";
            technologyType = 43;
        } else if ("2".equals(roomId)) {
            roomId = "";
            technologyType = 42;
        } else if ("1".equals(roomId)) {
            roomId = "";
            technologyType = 31;
            EventTracker.trackClick("");
        }
        // Only a non-empty id other than those four reaches getGameRoomId, and it is sent with
        // technologyType 0.
        if (!TextUtils.isEmpty(roomId)) {
            // Copied into an effectively final local so the anonymous callback can capture it.
            int finalTechnologyType = technologyType;
            GameListApi.getGameRoomId(roomId, new ResultCallback<String>() {
                @Override
                public void onSuccess(String roomId) {
                    AudioRoomEnterInfo enterInfo = new AudioRoomEnterInfo();
                    enterInfo.setId(roomId);
                    enterInfo.setEnterSource(finalTechnologyType);
                    ChatRoomAudioActivity.enterRoom(activity, enterInfo);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Failures with an empty message are dropped silently; otherwise the server
                    // text is shown as a toast.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                }
            });
        }
    }

    private void selectPager(int position) {
        // Throws if position is outside subPagers. Positions come from the ViewPager, whose
        // adapter holds this same list.
        BasePager selectPager = subPagers.get(position);
        // The outgoing pager is told it is hidden before the new one is shown, so the two are
        // never both marked visible.
        if (subPagerMap.containsKey(currentPagerKey)) {
            BasePager basePager = subPagerMap.get(currentPagerKey);
            basePager.onPageHide(false);
        }
        Set<Map.Entry<String, BasePager>> set = subPagerMap.entrySet();
        for (Map.Entry<String, BasePager> entry : set) {
            String key = entry.getKey();
            BasePager pager = entry.getValue();
            // Matches by instance identity to recover the key for a position. If no map entry
            // holds this pager, currentPagerKey is left unchanged and nothing is shown.
            if (selectPager == pager) {
                currentPagerKey = key;
                pager.onPageShow(true);
                break;
            }
        }

    }

    /*恢复记录的选中位置*/
    private void restoreCurrentPager() {
        // Stays -1 when the key is unknown or its pager is not in the list, in which case the
        // current item is left alone.
        int currentPos = -1;
        if (subPagerMap.containsKey(currentPagerKey)) {
            BasePager subPager = subPagerMap.get(currentPagerKey);
            currentPos = subPagers.indexOf(subPager);
        }
        if (currentPos != -1) {
            // Jumps without animation to the remembered tab.
            viewPager.setCurrentItem(currentPos, false);
        }
    }


    @Override
    public void onPageShow(boolean visibility) {
        // Forwards the show to the sub-pager on screen, after ending any pending refresh
        // animation.
        super.onPageShow(visibility);
        finishRefresh();
        if (subPagerMap.containsKey(currentPagerKey)) {
            subPagerMap.get(currentPagerKey).onPageShow(visibility);
        }
        // firstLoad is cleared on the first show, so later shows take the time-check branch.
        if (!firstLoad) {
            long now = System.currentTimeMillis();
            if (now - lastLoadTime >= 300000) {
            }
        } else {
            firstLoad = false;
        }
        // Exposure is recorded on every show, not just the first.
        EventTracker.trackExposure("");
        EventTracker.trackExposure("");
    }

    @Override
    public void onPageHide(boolean focus) {
        super.onPageHide(focus);
    }


    public void refresh() {
        // The cast holds because every pager placed in the map is a MainSubGameRoomListPager.
        if (subPagerMap.containsKey(currentPagerKey)) {
            ((MainSubGameRoomListPager) subPagerMap.get(currentPagerKey)).refresh();
        }
        // The header entries are re-requested only while none have loaded, so a successful load is
        // not repeated on each pull.
        if (gameEntries.size() == 0) {
            loadTopGameEntries();
        }
    }

    public void finishRefresh() {
        // Ends the pull-to-refresh state. Page changes and page shows call this so the spinner
        // never outlives the list it belonged to.
        refreshLayout.finishRefresh();
    }

    /**
     * A null or empty list hides the create button and its shader. A non-empty list shows both and
     * gives the tab strip a 10dp right padding.
     */
    public void setRoomList(List<String> list) {
        if (list != null) {
            // The list is copied, so later changes to the caller's list do not reach
            // createRoomTypes.
            createRoomTypes.clear();
            createRoomTypes.addAll(list);
            if (createRoomTypes.size() > 0) {
                createRoomView.setVisibility(VISIBLE);
                createRoomShader.setVisibility(VISIBLE);
                magicIndicator.setPadding(0, 0, DensityUtil2.dp2px(10), 0);
            } else {
                createRoomView.setVisibility(GONE);
                createRoomShader.setVisibility(GONE);
                magicIndicator.setPadding(0, 0, DensityUtil2.dp2px(0), 0);
            }
        } else {
            createRoomView.setVisibility(GONE);
            createRoomShader.setVisibility(GONE);
            magicIndicator.setPadding(0, 0, DensityUtil2.dp2px(0), 0);
        }
    }

    public void resetAppBarOffset() {
        // Changes the offset only when the app bar's behavior is an AppBarLayout.Behavior; setting
        // it to 0 puts the bar back at its top position.
        CoordinatorLayout.LayoutParams appBarLayoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        if (appBarLayoutParams.getBehavior() instanceof AppBarLayout.Behavior) {
            ((AppBarLayout.Behavior) appBarLayoutParams.getBehavior()).setTopAndBottomOffset(0);
        }
    }

    public void setOffsetChangedListener(AppBarLayout.OnOffsetChangedListener offsetChangedListener) {
        // Null is ignored. Each call adds another listener, and ones added earlier stay registered
        // while the field keeps only the last.
        if (offsetChangedListener != null) {
            this.offsetChangedListener = offsetChangedListener;
            appBarLayout.addOnOffsetChangedListener(this.offsetChangedListener);
        }
    }

    @Override
    public void onClick(View v) {
        // Each large image and its small twin share a slot. A loaded entry supplies the id, and
        // otherwise a fixed fallback id is used: "4", "2", "5" or "1" for slots 1 to 4.
        switch (v.getId()) {
            case R.id.iv_main_game_top1:
            case R.id.iv_main_game_tops1:
                if (gameEntries.size() > 0) {
                    enterRoomByType(gameEntries.get(0).getId());
                } else {
                    enterRoomByType("4");
                }
                break;
            case R.id.iv_main_game_top2:
            case R.id.iv_main_game_tops2:
                if (gameEntries.size() > 1) {
                    enterRoomByType(gameEntries.get(1).getId());
                } else {
                    enterRoomByType("2");
                }
                break;
            case R.id.iv_main_game_top3:
            case R.id.iv_main_game_tops3:
                if (gameEntries.size() > 2) {
                    enterRoomByType(gameEntries.get(2).getId());
                } else {
                    enterRoomByType("5");
                }
                break;
            case R.id.iv_main_game_top4:
            case R.id.iv_main_game_tops4:
                if (gameEntries.size() > 3) {
                    enterRoomByType(gameEntries.get(3).getId());
                } else {
                    enterRoomByType("1");
                }
                break;
            case R.id.tv_create_room:
                // The create screen receives the room types last set through setRoomList.
                CreateCustomRoomActivity.start(activity, createRoomTypes);
                EventTracker.trackClick("");
                break;
            default:
                break;
        }
    }
}
