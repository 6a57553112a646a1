/*
 * Shows a carousel of banners as one row of the square post stream. The constructor finds the
 * BannerView and fixes its height once. Each bind of a BannerDynamicItem sets the indicator
 * drawables and hands the item's banner list to the view with a source tag.
 */
package com.jallazo.busniess.community.ui.view.viewholder.dynamicstream;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.banner.view.BannerView;
import com.jallazo.busniess.community.bean.stream.BannerDynamicItem;
import com.jallazo.busniess.community.bean.item.DynamicItem;

import java.util.List;

/**
 * 广场动态流的banner
 */
public class SquareBannerHolder extends SquareBaseHolder {

    private BannerView bannerView;

    public static SquareBaseHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_dynamic_banner, parent, false);
        return new SquareBannerHolder(view);
    }

    public SquareBannerHolder(View v) {
        super(v);
        bannerView = v.findViewById(R.id.banner_view);
        // The height is converted from 80 dp to pixels in the constructor, so it is set once per
        // holder rather than on every bind.
        bannerView.setBannerHeight(DensityUtil2.dp2px(80));
    }

    @Override
    public void bindItem(DynamicItem item, int position) {
        super.bindItem(item, position);
        // Any other DynamicItem is still stored by the base class but leaves the banner view
        // unchanged.
        if (!(item instanceof BannerDynamicItem)) {
            return;
        }
        loadBanners(((BannerDynamicItem) item).getBanners());
    }

    /**
     * The indicator drawables are set again before every setBanners call, not only the first time.
     */
    private void loadBanners(List<BannerBean> banners) {
        bannerView.setIndicatorDrawables(R.drawable.dynamic_banner_indicator_select, R.drawable.dynamic_banner_indicator_unselect);
        bannerView.setBanners(banners, "from_dynamic_stream_banner", true);
    }
}
