/*
 * The banner row placed among the dynamics, holding the banners it shows in turn.
 */
package com.jallazo.busniess.community.bean.stream;

import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.community.bean.item.DynamicItem;

import java.util.List;

/**
 * The banner row placed among the dynamics.
 */
public class BannerDynamicItem extends DynamicItem {
    /**
     * Null until setBanners is called.
     */
    private List<BannerBean> banners;

    public BannerDynamicItem() {
        // 4 is the 轮播图 view type in DynamicItem.
        super(4);
    }

    public List<BannerBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerBean> banners) {
        this.banners = banners;
    }
}
