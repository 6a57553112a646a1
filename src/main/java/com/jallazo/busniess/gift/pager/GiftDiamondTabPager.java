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
    protected int getGiftPanelType() {
        // List type 0 (the normal gift list) passed to GiftListLoader and to each GiftAdapter as its mode.
        return 0;
    }
}
