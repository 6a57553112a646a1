/*
 * Builds a two-page message tab, with a conversation pager at index 0 and a friends-list pager at
 * index 1 inside a ViewPager, and binds a MagicIndicator title strip to it. The constructor
 * inflates the layout, passes the top views through the status-bar fitting, then fills the pager
 * list, the key-to-pager map and the titles, and builds the navigator. The pager list and the
 * titles are filled in the same order because the adapter and the navigator both index by
 * position. currentKey names the selected child: selectPage moves it on each page change, and this
 * pager's own show and hide callbacks are relayed only to the child that the key names.
 */
package com.jallazo.busniess.main.view.pager;

import android.content.Context;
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
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.intimatefriend.IntimateFriendActivity;
import com.jallazo.busniess.main.view.pager.sub.MainFriendsListPager;
import com.jallazo.busniess.main.view.pager.sub.MainNormalMsgPager;
import com.jallazo.busniess.polling.PollingManager;
import com.jallazo.common.adapter.HomePagerAdapter;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.ViewPagerHelper;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.NavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.jallazo.lib.common.utils.DisplayUtils;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainMsgPager extends BasePager{
    private FragmentActivity activity;
    private FrameLayout topLayout;
    private View topView;
    private CommonNavigator commonNavigator;
    private HomePagerAdapter pagerAdapter;
    private NavigatorAdapter navigatorAdapter;
    private List<String> titles;
    private ArrayList<BasePager> pagers;
    /**
     * Maps "_MSG_CONVERSATION" and "_FRIENDS" to the same instances held in pagers, so a key can
     * be found from a position by identity.
     */
    private HashMap<String, BasePager> pagerMap;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private MainNormalMsgPager normalMsgPager;
    private MainFriendsListPager friendsListPager;
    /**
     * Key of the child that receives relayed show and hide calls; set to the conversation key at
     * the end of initPagers and changed by selectPage and resetToMessages.
     */
    private String currentKey;

    public MainMsgPager(@NonNull FragmentActivity context) {
        super(context);
        initView(context);
    }

    private void initView(FragmentActivity context) {
        this.activity = context;
        inflate(context, R.layout.main_tab_msg_pager, this);
        topLayout = findViewById(R.id.ff_top);
        topView = findViewById(R.id.view_top);
        viewPager = findViewById(R.id.viewpage);
        magicIndicator = findViewById(R.id.magic_indicator);
        ImageView iv_friend_enter = findViewById(R.id.iv_friend_enter);
        // The friend-entry icon is shown only when PollingManager reports the feature on, and the
        // show event is reported once each time this pager is built.
        if (PollingManager.isIntimateFriendEnabled()) {
            iv_friend_enter.setVisibility(View.VISIBLE);
            EventTracker.reportShow("", "");
        } else {
            iv_friend_enter.setVisibility(View.GONE);
        }
        iv_friend_enter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick("", "1");
                // Opens IntimateFriendActivity with the session user id and the IM account id from
                // AccountManager.
                IntimateFriendActivity.start(activity, UserSession.getUserId(), AccountManager.getInstance(activity).getAccid());
            }
        });
        // All three top views go through the same status-bar fitting before the pagers are
        // created.
        ScreenUtils.fitStatusBarHeight(context, topView);

        ScreenUtils.fitStatusBarHeight(context, topLayout);
        ScreenUtils.fitStatusBarHeight(context, magicIndicator);

        initPagers();
    }

    private void initPagers() {
        titles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers =new ArrayList<>();

        // Each title is added just before its pager, so titles.get(i) stays paired with
        // pagers.get(i).
        titles.add("");
        normalMsgPager = new MainNormalMsgPager(activity);
        pagers.add(normalMsgPager);
        pagerMap.put("_MSG_CONVERSATION", normalMsgPager);

        titles.add("");
        friendsListPager = new MainFriendsListPager(activity);
        pagers.add(friendsListPager);
        pagerMap.put("_FRIENDS", friendsListPager);

        pagerAdapter = new HomePagerAdapter(pagers, titles);
        // A limit of 2 covers both pages, so ViewPager keeps both children attached while
        // switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // The navigator adapter reads titles for its count and labels, so it is set up only after
        // titles is filled.
        initNavigator();
        // Starting on the conversation key lets the first relayed onPageShow reach page 0 before
        // any page-selected callback has fired.
        currentKey = "_MSG_CONVERSATION";
    }

    private void initNavigator() {
        commonNavigator = new CommonNavigator(activity);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setmAdjustWap(false);
        commonNavigator.setItemRightInterval(0);
        commonNavigator.setmAdjustWapHeight(DensityUtil2.dpToPx(27));
        navigatorAdapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 instead of failing if the navigator asks for a count before initPagers
                // has created titles.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleViewForMessage titleView =new SimplePagerTitleViewForMessage(activity);
                titleView.setHasBottomSel(true);
                TextView textView = titleView.getTextView();
                textView.setText(titles.get(index));
                titleView.setMinimumWidth(DensityUtil2.dpToPx(65));
                // The selected title is drawn at 23sp and unselected ones at 17sp, so size and
                // colour mark the current tab.
                titleView.setSelectedSize(DensityUtil2.spToPx(23));
                titleView.setNormalSize(DensityUtil2.spToPx(17));
                titleView.setNormalColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.main_item_title_unselect));
                titleView.setSelectedColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.main_item_title_select));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching the item triggers onPageSelected through the listener bound
                        // below, which then runs selectPage; the click is tracked only when the
                        // account's user type is "0".
                        viewPager.setCurrentItem(index);
                        if ("0".equals(AccountManager.getInstance(activity).getUserType())){
                            if (index==0){
                                EventTracker.reportClick("");
                            }else if (index==1){
                                EventTracker.reportClick("");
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
                indicator.setLineHeight(DisplayUtils.dpToPx(context, 4));
                indicator.setLineWidth(DisplayUtils.dpToPx(context, 0));
                indicator.setRoundRadius(DisplayUtils.dpToPx(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // Both indicator colours are transparent, so the line is not visible; the title
                // view's size, colour and bottom-selection flag carry the selection.
                indicator.setColors(activity.getResources().getColor(com.m7.imkfsdk.R.color.transparent),
                        activity.getResources().getColor(com.m7.imkfsdk.R.color.transparent));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Of the bound listener's callbacks, only onPageSelected acts; scroll callbacks are left
        // empty.
        ViewPagerHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Hides the old child with onPageHide(false), then scans the map for the entry whose value is
     * the same instance as pagers.get(position) and shows it with onPageShow(true). Example:
     * moving to position 1 hides the "_MSG_CONVERSATION" pager, finds friendsListPager under
     * "_FRIENDS", and sets currentKey to that key. The position must lie within pagers, or get
     * throws.
     */
    private void selectPage(int position) {
        BasePager currentPage = pagers.get(position);
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onPageHide(false);
        }
        for (Map.Entry<String, BasePager> entry : pagerMap.entrySet()) {
            String key = entry.getKey();
            BasePager pager = entry.getValue();
            if (currentPage == pager) {
                currentKey = key;
                pager.onPageShow(true);
                break;
            }
        }
    }

    @Override
    public void onPageShow(boolean isVisibleToUser) {
        super.onPageShow(isVisibleToUser);
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onPageShow(isVisibleToUser);
        }
    }

    @Override
    public void onPageHide(boolean isSelected) {
        super.onPageHide(isSelected);
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onPageHide(isSelected);
        }
    }

    /**
     * Does nothing when page 0 is already current; otherwise it jumps without animation and sets
     * the key so later relayed calls go to the conversation page.
     */
    public void resetToMessages() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, false);
            currentKey = "_MSG_CONVERSATION";
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        for (BasePager pager : pagers) {
            pager.onPageDestroy();
        }
    }
}
