/*
 * Shrinks a carousel child on both axes in proportion to its distance from center, never below
 * 0.1. A multiplier of 0.2 with offset -1.5 gives 1 - 0.3 = 0.7.
 */
package com.jallazo.busniess.gamecircle.carousellayoutmanager;

import android.view.View;

/**
 * 轮播项按离中心的距离缩小: 每离开一项缩小 scaleMultiplier
 */
public class CarouselZoomPostLayoutListener {

    private static final float MIN_SCALE = 0.1f;

    private final float scaleMultiplier;

    public CarouselZoomPostLayoutListener(float scaleMultiplier) {
        this.scaleMultiplier = scaleMultiplier;
    }

    /**
     * @param offsetToCenter 该项中心离居中位置的距离, 以项为单位 (可为小数)
     */
    public void a(View child, float offsetToCenter) {
        float scale = Math.max(MIN_SCALE, 1 - scaleMultiplier * Math.abs(offsetToCenter));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
