package com.jallazo.busniess.banner.action;

import android.content.Context;
import android.text.TextUtils;

import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.nativeh5.router.H5Navigator;

/**
 * Opens what a tapped banner leads to; a banner without a jump url does nothing.
 */
public class BannerClickHandler {

    public static void handleClick(Context context, BannerBean bean, String source) {
        if (bean == null || bean.getJump() == null || TextUtils.isEmpty(bean.getJump().getUrl())) {
            return;
        }
        H5Navigator.open(context, bean.getJump().getUrl());
    }
}
