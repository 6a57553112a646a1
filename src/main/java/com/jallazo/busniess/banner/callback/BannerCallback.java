package com.jallazo.busniess.banner.callback;

import com.jallazo.busniess.banner.bean.BannerBean;

import java.util.List;

public interface BannerCallback {
    void onSuccess(List<BannerBean> banners);

    /** Callers override onFailure or onFail; onFailure passes on to onFail. */
    default void onFailure() {
        onFail();
    }

    default void onFail() {
    }
}
