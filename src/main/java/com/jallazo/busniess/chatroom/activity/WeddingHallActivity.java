/*
 * Builds a wedding hall screen: two WeddingListPager tabs in a ViewPager under a MagicIndicator
 * tab strip, a header sized from the screen width, a flower animation, and buttons that open H5
 * pages. onCreate wires the views, creates the pagers and the navigator, then asks MineApi for the
 * user's wedding status. The reply sets weddingStatus, which decides whether the apply button is
 * shown and whether RoomApi is asked about a badge. Tab changes, whether from a swipe or a title
 * click, go through onPagerSelected, which hides the previous pager and shows the new one using
 * currentTabKey. onClick reads weddingStatus to pick the apply target, and onDestroy stops the
 * flower animation.
 */
package com.jallazo.busniess.chatroom.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.AppConfig;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.dialog.page.WeddingListPager;
import com.jallazo.busniess.chatroom.widget.WeddingFlowerAnimView;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.adapter.HomePagerAdapter;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.ViewPagerHelper;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.WeddingHallTitleView;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.utils.DisplayUtils;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.util.MainHandler;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.mine.api.MineApi;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.business.track.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WeddingHallActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView topBgImage;
    private WeddingFlowerAnimView flowerAnimView;
    private ImageView backButton;
    private ImageView applyButton;
    private ImageView applyNotifyImage;
    private ImageView myWeddingButton;
    private ImageView inviteButton;
    private ImageView allWeddingButton;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private HomePagerAdapter pagerAdapter;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter navigatorAdapter;
    /*tab页面*/
    private ArrayList<BasePager> pagers = new ArrayList<>();
    /**
     * Maps each tab key to the same BasePager instance stored in pagers. onPagerSelected relies on
     * that identity to find the key of a selected page.
     */
    private HashMap<String, BasePager> pagerMap = new HashMap<>();
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Key of the pager shown last. It starts as PAGE_TAB_1 and is the pager hidden when the next
     * tab is selected.
     */
    private String currentTabKey;
    /**
     * 婚礼状态，为 2、3、4 时不可申请婚礼
     */
    private int weddingStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wedding_hall);
        setImmersive(true);
        topBgImage = findViewById(R.id.iv_top_bg);
        flowerAnimView = findViewById(R.id.flower_anim);
        backButton = findViewById(R.id.iv_back);
        applyButton = findViewById(R.id.iv_apply);
        applyNotifyImage = findViewById(R.id.iv_apply_notify);
        myWeddingButton = findViewById(R.id.iv_wedding_my);
        inviteButton = findViewById(R.id.iv_invite);
        allWeddingButton = findViewById(R.id.iv_wedding_all);
        viewPager = findViewById(R.id.view_page);
        magicIndicator = findViewById(R.id.magic_indicator);
        getIntent().getIntExtra("enter_source", -1);
        tabTitles = new ArrayList<>();
        // Titles and pagers are added in pairs so that tabTitles index i matches pagers index i.
        // Both the navigator adapter and the ViewPager adapter rely on this.
        tabTitles.add("");
        pagers.add(new WeddingListPager(activity,1));
        pagerMap.put("PAGE_TAB_1", pagers.get(0));
        tabTitles.add("");
        pagers.add(new WeddingListPager(activity,2));
        pagerMap.put("PAGE_TAB_2", pagers.get(1));
        pagerAdapter = new HomePagerAdapter(pagers, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Called after tabTitles is filled, because the navigator adapter reads its count and its
        // titles from that list.
        initNavigator();
        currentTabKey = "PAGE_TAB_1";
        requestWeddingStatus();
        initFlowerAnimation();
        ViewGroup.LayoutParams lp = topBgImage.getLayoutParams();
        // The header height is 0.8933333 of the screen width; a 1080 px wide screen gives (int)
        // 964.8 = 964 px. The params are changed here, before the first layout pass.
        lp.height = (int) (ScreenUtils.getScreenWidth((Context) activity) * 0.8933333f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inviteButton.getLayoutParams();
        // Places the invite button 58% of the way down the header: 964 * 0.58 = 559.12, truncated
        // to 559 px. The cast throws if the button's parent does not supply RelativeLayout params.
        params.topMargin = (int) (lp.height * 0.58f);
        backButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        myWeddingButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        allWeddingButton.setOnClickListener(this);
        // 追踪埋点
        EventTracker.trackShow("");
        EventTracker.trackShow("");
        EventTracker.trackShow("");
        EventTracker.trackShow("");

    }

    private void initNavigator() {
        commonNavigator = new CommonNavigator(activity);
        // A scroll pivot of 0.65 keeps a selected title about two thirds of the way across the
        // strip when it scrolls. With adjust mode off, titles keep their own widths instead of
        // splitting the strip evenly.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setmAdjustWap(false);
        commonNavigator.setItemRightInterval(0);
        commonNavigator.setmAdjustWapHeight(DensityUtil.dp(27));
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                WeddingHallTitleView commonPagerTitleView = new WeddingHallTitleView(activity);
                TextView textView = commonPagerTitleView.getTextView();
                textView.setText(tabTitles.get(index));
                // Selected titles are drawn at 19sp in a darker color and unselected ones at 15sp
                // in gray. This is what marks the current tab, because the indicator line is
                // transparent.
                commonPagerTitleView.setSelectedSize(DensityUtil.sp(19f));
                commonPagerTitleView.setNormalSize(DensityUtil.sp(15f));
                commonPagerTitleView.setNormalColor(ResourceUtils.getColor(R.color.color_999999));
                commonPagerTitleView.setSelectedColor(ResourceUtils.getColor(R.color.color_4E4D71));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the index differs from the current page, this fires the ViewPager's
                        // onPageSelected, so tab clicks reach onPagerSelected the same way as
                        // swipes.
                        viewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DisplayUtils.dip2px(context, 2));
                indicator.setLineWidth(DisplayUtils.dip2px(context, 0));
                indicator.setRoundRadius(DisplayUtils.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // Both indicator colors are transparent, so the 2 dp line is never visible.
                indicator.setColors(activity.getResources().getColor(R.color.transparent),
                        activity.getResources().getColor(R.color.transparent));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Selection changes from swipes or title clicks are routed into onPagerSelected; the
        // scroll callbacks are left empty.
        ViewPagerHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onPagerSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /*viewpager切换监听*/
    private void onPagerSelected(int currentIndex) {
        // Hides the previously shown pager with false and shows the new one with true. For
        // example, moving from tab 1 to tab 2 hides the first pager, because currentTabKey is
        // PAGE_TAB_1. The loop then finds PAGE_TAB_2, whose value is the same instance as
        // pagers.get(1), shows it and stores that key.
        BasePager pager = pagers.get(currentIndex);
        if (pagerMap.containsKey(currentTabKey)) {
            pagerMap.get(currentTabKey).onPageHide(false);
        }
        for (Map.Entry<String, BasePager> entry : pagerMap.entrySet()) {
            String pageTabKey = entry.getKey();
            BasePager tab = entry.getValue();
            // Reference comparison works because pagerMap and pagers hold the same objects. If no
            // entry matches, currentTabKey keeps its old value.
            if (pager == tab) {
                currentTabKey = pageTabKey;
                tab.onPageShow(true);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // When canClick returns false the tap is ignored entirely, so none of the actions below or
        // their tracking calls run.
        if (!ClickUtils.canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_wedding_my:
                H5Launcher.open(activity, AppConfig.myWeddingUrl);
                EventTracker.trackClick("");
                break;
            case R.id.iv_apply:
                // Guards the same statuses that hide the button in requestWeddingStatus. In that
                // state nothing is opened and the badge is left as it is.
                if (weddingStatus == 2 ||weddingStatus==3||weddingStatus ==4) {
                    return;
                }
                String url = AppConfig.weddingApplyUrl;
                // Status 0 (no data yet, or hadWedding not 1) and any other value open the apply
                // page; only 1 switches to the my-wedding page.
                if (weddingStatus == 1) {
                    url = AppConfig.myWeddingUrl;
                }
                H5Launcher.open(activity, url);
                // The badge is hidden once the user has followed the apply button.
                applyNotifyImage.setVisibility(View.GONE);
                EventTracker.trackClick("");
                break;
            case R.id.iv_invite:
                H5Launcher.open(activity, AppConfig.weddingInviteUrl);
                EventTracker.trackClick("");
                break;
            case R.id.iv_wedding_all:
                H5Launcher.open(activity, AppConfig.allWeddingUrl);
                EventTracker.trackClick("");
                break;
            default:
                break;
        }
    }

    /*请求确定婚姻状态*/
    private void requestWeddingStatus() {
        MineApi.getWeddingStatus(UserSession.getUserId(), new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject object) {
                // A null reply, a hadWedding other than 1, or an empty status leaves weddingStatus
                // unchanged. The visibility check below still runs with the previous value, which
                // is 0 on the first call.
                if (object != null) {
                    if (object.optInt("hadWedding") == 1)
                        if (!StringUtils.isEmpty(object.optString("status"))) {
                            String s = object.optString("status");
                            weddingStatus = StringUtils.toInt(s);
                        }
                }
                // 状态为 2、3、4 时隐藏申请婚礼按钮
                if (weddingStatus == 2||weddingStatus==3||weddingStatus==4) {
                    applyButton.setVisibility(View.GONE);
                } else {
                    applyButton.setVisibility(View.VISIBLE);
                    EventTracker.trackShow("");
                    // The server is asked through checkFirstWeddingReward whether to show the
                    // badge only when the apply button is visible.
                    RoomApi.checkFirstWeddingReward(new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean needNotify) {
                            if (needNotify) {
                                // After a true reply the badge appears 2000 ms later and pops in
                                // through playNotifyAnimation; a false reply hides it at once.
                                MainHandler.getInstance().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyNotifyImage.setVisibility(View.VISIBLE);
                                        playNotifyAnimation();
                                    }
                                }, 2000);
                            } else {
                                applyNotifyImage.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(int errorNo, String errorMsg) {

                        }
                    });
                }
            }
        });
    }

    private void playNotifyAnimation() {
        // scaleX is preset to 0.5, but both animators start from 0.2. Once the set starts, the
        // badge grows on both axes from 0.2 to full size.
        applyNotifyImage.setScaleX(0.5f);
        AnimatorSet animatorSet = new AnimatorSet();
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(applyNotifyImage, View.SCALE_X, new float[]{0.2f, 1.0F});
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(applyNotifyImage, View.SCALE_Y, new float[]{0.2f, 1.0F});
        scaleX.setDuration(500);
        scaleY.setDuration(500);
        scaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        // The set's linear interpolator is applied to both 500 ms children, which play together.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

    private void initFlowerAnimation() {
        final List<Integer> list = new ArrayList<>();
        // Builds 13 drawable ids that cycle flower1, flower2 and flower3 by i % 3. Indices 0, 3,
        // 6, 9 and 12 give five flower1 entries, and flower2 and flower3 get four each.
        for (int i = 0; i < 13; i++) {
            if (i % 3 == 0) {
                list.add(R.drawable.wedding_hall_flower1);
            } else if (i % 3 == 1) {
                list.add(R.drawable.wedding_hall_flower2);
            } else if (i % 3 == 2) {
                list.add(R.drawable.wedding_hall_flower3);
            }
        }
        // showFlowers is posted to the view's queue, so it runs on a later main-thread turn rather
        // than inside onCreate.
        flowerAnimView.post(new Runnable() {
            @Override
            public void run() {
                flowerAnimView.showFlowers(list);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the flower animation started in onCreate so it does not keep running after the
        // screen is gone.
        flowerAnimView.stopAnimation();
    }

    /**
     * Turns off the base class swipe-back and title bar; the layout supplies its own back button
     * through iv_back.
     */
    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }
}
