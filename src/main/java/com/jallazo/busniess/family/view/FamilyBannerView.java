/*
 * Shows a family's banner carousel that mixes always-on PK items with time-limited boss items, and
 * hides itself when nothing is left to show. loadBanners fetches the items and builds the first
 * display list from valid PK items and currently active boss items. It passes each valid boss item
 * to scheduleBanner, which posts main-handler tasks for that item's start and end times. Those
 * tasks later call switchBanner or removeExpiredBanner, which rebuild the list from the banners
 * field and hand it to showBanners, the one place that updates visibility, the field and the
 * pager.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.jallazo.business.common.view.widget.cycleViewPager.RecycleBannerAdapter;
import com.jallazo.busniess.banner.api.BannerApi;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.family.bean.FamilyBannerItem;
import com.jallazo.lib.common.util.MainHandler;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 家族Banner组件
 */
public class FamilyBannerView extends FrameLayout {
    private InitRecycleViewpager viewPager;

    /**
     * Items currently bound to the pager; showBanners clears and refills this same instance and
     * passes it to setBannerData, so onBind and the scheduled tasks read the latest list.
     */
    private List<FamilyBannerItem> banners = new ArrayList<>();

    private String familyId;
    /**
     * 切换到黄金包
     */
    private Runnable switchTask;

    /**
     * Only one expiry task and one switch task can be pending. Scheduling a later boss item
     * replaces the earlier item's expiry task, and also its switch task when the later item has
     * not started yet.
     */
    private Runnable expireTask;

    public FamilyBannerView(Context context) {
        super(context);
        initView();
    }

    public FamilyBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_family_banner_view, this);
        viewPager = findViewById(R.id.family_initRecycleView);
        viewPager.setAutoscroollTime(4000);
        viewPager.setNeedReAutoScroll(true);
        viewPager.setNeedJudgeOutSideWindow(true);
        viewPager.getIvDian().setDotDrawables(R.drawable.mine_banner_dot_select, R.drawable.mine_banner_dot_unselect);
        // Starts hidden; only showBanners makes it visible, and only for a non-empty list.
        setVisibility(GONE);
    }

    /**
     * 加载并展示banner
     * @param familyId 家族ID
     */
    public void loadBanners(String familyId) {
        // Stored for the scheduled tasks, which call showBanners later without being given the id.
        this.familyId = familyId;
        BannerApi.loadFamilyBanners(familyId, new DataCallback<List<FamilyBannerItem>>() {
            @Override
            public void onSuccess(List<FamilyBannerItem> resp) {
                // A null or empty response leaves the current banners and visibility untouched,
                // and nothing is scheduled.
                if (resp == null || resp.isEmpty()) {
                    return;
                }
                List<FamilyBannerItem> displayList = new ArrayList<>();
                for (FamilyBannerItem item : resp) {
                    if (item.isPkType() && item.isValid()) {
                        // PK常驻展示：始终展示
                        displayList.add(item);
                    } else if (item.isBossType() && item.isValid()) {
                        //先加载黄金包banner，然后再安排切换任务
                        if (item.isActive()) {
                            displayList.add(item);
                        }
                        // Every valid boss item is scheduled, active or not, so an item that has
                        // not started is added later by switchBanner and removed at its end time.
                        scheduleBanner(item);
                    }
                }

                showBanners(familyId, displayList);
            }
        });
    }

    private void scheduleBanner(FamilyBannerItem item) {
        long expire = item.getEndTime();
        // Start and end are compared with System.currentTimeMillis(), so they are epoch
        // milliseconds; an item already past its end gets no tasks at all.
        if (System.currentTimeMillis() > expire) {
            //判断已经超过结束时间，无效拦截
            return;
        }
        long start = item.getStartTime();
        // Example: an end 300000 ms ahead and a start 60000 ms ahead give an expiry task in 300 s
        // and a switch task in 60 s.
        long delay = expire - System.currentTimeMillis();
        if (expireTask != null) {
            MainHandler.getHandler().removeCallbacks(expireTask);
        }
        expireTask = new Runnable() {
            @Override
            public void run() {
                expireTask = null;
                removeExpiredBanner();
            }
        };
        MainHandler.getHandler().postDelayed(expireTask, delay);

        // An item that has already started gets only the expiry task; loadBanners already decided
        // from isActive whether to show it.
        if (System.currentTimeMillis() > start) {
            //判断已经超过开始时间，无效拦截
            return;
        }
        long switchDelay = start - System.currentTimeMillis();
        if (switchTask != null) {
            MainHandler.getHandler().removeCallbacks(switchTask);
        }
        switchTask = new Runnable() {
            @Override
            public void run() {
                switchTask = null;
                switchBanner(item);
            }
        };
        MainHandler.getHandler().postDelayed(switchTask, switchDelay);
    }

    private void switchBanner(FamilyBannerItem newItem) {
        FamilyBannerItem oldItem = null;
        // Only the first boss item found is replaced, and the new item is appended at the end
        // rather than put at the old item's position.
        for (FamilyBannerItem item : banners) {
            if (item.isBossType()) {
                oldItem = item;
                break;
            }
        }
        // The copy is required because showBanners clears banners before adding the given list;
        // passing banners itself would leave it empty.
        List<FamilyBannerItem> newList = new ArrayList<>(banners);
        if (oldItem != null) {
            newList.remove(oldItem);
        }
        newList.add(newItem);
        showBanners(familyId, newList);
    }

    private void removeExpiredBanner() {
        FamilyBannerItem goldItem = null;
        for (FamilyBannerItem item : banners) {
            if (item.isBossType()) {
                goldItem = item;
                break;
            }
        }
        // With no boss item shown, expiry changes nothing and the pager is not rebound.
        if (goldItem != null) {
            List<FamilyBannerItem> displayList = new ArrayList<>(banners);
            displayList.remove(goldItem);
            showBanners(familyId, displayList);
        }
    }

    private void showBanners(String familyId, List<FamilyBannerItem> displayList) {
        if (viewPager == null) {
            return;
        }
        if (!displayList.isEmpty()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        banners.clear();
        banners.addAll(displayList);
        viewPager.setBannerData(R.layout.layout_family_banner_item_view, banners, new InitRecycleViewpager.OnBindListener() {
            @Override
            public void onBind(RecycleBannerAdapter.BannerViewHolder holder, View view, int position, int logicPosition) {
                FamilyBannerItem item = banners.get(position);

                FamilyPKEntranceView pkView = view.findViewById(R.id.family_pk_entrance_view);
                FamilyBossEntranceView bossView = view.findViewById(R.id.family_boss_entrance_view);
                //判断是否在同一个家族
                boolean isMyFamily = StringUtils.isNotEmpty(familyId);
                // isMyFamily is true for any non-empty familyId passed in, and both entrance views
                // receive it along with the item's room id. An item that is neither PK nor boss
                // leaves both child views as they were.
                if (item.isPkType()) {
                    bossView.setVisibility(GONE);
                    pkView.setVisibility(VISIBLE);
                    pkView.setData(isMyFamily, item.getRoomId());
                } else if (item.isBossType()) {
                    //黄金包boss入口
                    bossView.setVisibility(VISIBLE);
                    pkView.setVisibility(GONE);
                    if (isMyFamily) {
                        EventTracker.reportShow("");
                    } else {
                        EventTracker.reportShow("");
                    }
                    bossView.setData(isMyFamily, item.getRoomId());
                }
            }
        });
    }

    /**
     * 取消定时任务
     */
    public void cancelScheduled() {
        // Nothing else in this class removes pending tasks, so without this call they still fire
        // later and rebind the pager.
        if (switchTask != null) {
            MainHandler.getHandler().removeCallbacks(switchTask);
            switchTask = null;
        }
        if (expireTask != null) {
            MainHandler.getHandler().removeCallbacks(expireTask);
            expireTask = null;
        }
    }
}
