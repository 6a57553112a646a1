package com.jallazo.busniess.gift.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * @desc: 钻石礼物面板
 */
public class GiftDiamondTabPager extends GiftBaseTabPager implements ViewPager.OnPageChangeListener {

    public GiftDiamondTabPager(@NonNull Context context, int source) {
        super(context, source);
    }

    public GiftDiamondTabPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getGiftPanelType() {
        // Panel key passed to GiftDataLoader when loading and saving, and to each GiftAdapter.
        return "_diamond_gift";
    }
}
