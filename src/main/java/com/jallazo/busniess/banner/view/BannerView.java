/*
 * Shows a list of banner images in an auto-scrolling, recycling pager with a dot indicator, and
 * hides itself when there is nothing to show. The constructor reads an optional height attribute,
 * then initView inflates the layout, sets a 4000 ms auto-scroll and has page changes move the
 * indicator. setData copies the list, binds each page's image, click handling and statistics, then
 * shows or hides the view and starts or stops scrolling depending on whether the list is empty.
 * setVisibility changes the container height together with visibility, so a hidden banner also
 * takes up zero height.
 */
package com.jallazo.busniess.banner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.jallazo.business.common.view.widget.cycleViewPager.ImageCountView;
import com.jallazo.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.jallazo.business.common.view.widget.cycleViewPager.RecycleBannerAdapter;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.banner.action.BannerClickHandler;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.common.view.widget.RoundCornerRelativeLayout;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends LinearLayout {

    private Context context;
    private InitRecycleViewpager viewPager;
    private RelativeLayout container;
    /**
     * The view's own copy of the banners, refilled by setData; the page binder reads beans from it
     * by position.
     */
    private List<BannerBean> banners = new ArrayList<>();
    private ImageCountView indicator;

    /**
     * Page name used for click and show statistics; no tracking happens while it is empty.
     */
    private String statsPage = "";
    /**
     * 95 dp converted to pixels; the height used when no attribute supplies one.
     */
    private int defaultHeight = DensityUtils.dipToPx(95);
    /**
     * Height given to the container each time the view is shown.
     */
    private float bannerHeight = defaultHeight;

    public BannerView(Context context) {
        super(context);
        initView(context);
    }

    public BannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
            // Index 0 is the first attribute in the BannerView styleable; the dimension comes back
            // in pixels.
            bannerHeight = typedArray.getDimension(0, defaultHeight);
            typedArray.recycle();
        }
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, com.xyz.wocwoc.R.layout.layout_banner_view, this);
        container = findViewById(com.svglibrary.R.id.container);
        viewPager = findViewById(com.xyz.wocwoc.R.id.initRecycleView);
        viewPager.setAutoscroollTime(4000);
        viewPager.setNeedReAutoScroll(true);
        viewPager.setNeedJudgeOutSideWindow(true);
        indicator = findViewById(com.xyz.wocwoc.R.id.im_dian);

        // Starts hidden with zero height until setData brings at least one banner.
        setVisibility(false);

        viewPager.setPageChangeListener(new InitRecycleViewpager.PageChangeListener() {
            @Override
            public void onPageChanged(int pos, int truePos) {
                if (indicator != null) {
                    // The indicator follows truePos, the second position the pager reports.
                    indicator.setSelectOrder(truePos);
                }
            }
        });
    }


    public void setData(List<BannerBean> data, String source) {
        // Copies the data instead of keeping the caller's list, so later changes to that list do
        // not reach the pager.
        banners.clear();
        banners.addAll(data);

        if (TextUtils.equals("from_main_mine_banner", source)) {
            statsPage = "";
        }

        viewPager.setup(com.xyz.wocwoc.R.layout.item_banner_view, banners, new InitRecycleViewpager.ItemBinder() {
            @Override
            public void bindItem(RecycleBannerAdapter.ViewHolder holder, View view, final int pos, int truePos) {
                // The bean is captured as final, so each click handler acts on the banner of the
                // page it was bound to.
                final BannerBean bean = banners.get(pos);
                ImageView ivIcon = view.findViewById(com.xyz.wocwoc.R.id.iv_icon);
                ImageLoader.loadImage(context, ivIcon, bean.getImage());
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BannerClickHandler.handleClick(context, bean, source);
                        if (!TextUtils.isEmpty(statsPage)) {
                            StatisticsTracker.trackClick(statsPage, bean.getId());
                        }
                    }
                });
                // Consumes the long press so nothing else handles it.
                ivIcon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });

                // A show event is recorded each time a page is bound, so a page that is bound
                // again is counted again.
                if (!TextUtils.isEmpty(statsPage)) {
                    StatisticsTracker.trackShow(statsPage, bean.getId());
                }
            }
        });

        // Example: an empty list stops scrolling and collapses the view to height 0; three banners
        // show it at bannerHeight and start scrolling.
        if (banners.size() > 0) {
            setVisibility(true);
            viewPager.startAutoScroll();
        } else {
            viewPager.stopAutoScroll();
            setVisibility(false);
        }
    }

    /**
     * Shows the banners; with autoScroll false they stay on the page the user turns to.
     */
    public void setBanners(List<BannerBean> data, String source, boolean autoScroll) {
        setData(data, source);
        // setData always starts scrolling when there are banners, so it has to be stopped again
        // afterwards.
        if (!autoScroll) {
            stopAutoScroll();
        }
    }

    public void setIndicatorDrawables(int selectedRes, int normalRes) {
        indicator.setDotDrawables(selectedRes, normalRes);
    }

    public void startAutoScroll() {
        // Scrolling is never started on an empty pager.
        if (banners.size() > 0) {
            viewPager.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        viewPager.stopAutoScroll();
    }

    public void setVisibility(boolean show) {
        if (show) {
            // bannerHeight is converted to an int before it is written into the layout params.
            container.getLayoutParams().height = StringUtils.toInt(bannerHeight);
            super.setVisibility(VISIBLE);
        } else {
            super.setVisibility(GONE);
            container.getLayoutParams().height = 0;
        }
    }

    /**
     * Takes effect the next time the view is shown, for example on the next setData call that has
     * banners.
     */
    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    public void setCornerSize(float cornerSize) {
        // Corner rounding applies only when the inflated container is a RoundCornerRelativeLayout;
        // otherwise the call does nothing.
        if (container instanceof RoundCornerRelativeLayout) {
            ((RoundCornerRelativeLayout) container).setCornerSize(cornerSize);
        }
    }

    public void setIndicatorState(int state, int order) {
        viewPager.getIvDian().setState(state, order);
    }
}
