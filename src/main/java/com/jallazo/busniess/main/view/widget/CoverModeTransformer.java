/*
 * Gives pages a cover-flow look: the centred page draws at maxScale, and pages shrink linearly to
 * minScale one page away while shifting toward the centre so neighbours overlap it. The padding
 * ratio, page width and translation offset are measured on the first call and then reused.
 */
package com.jallazo.busniess.main.view.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CoverModeTransformer implements ViewPager.PageTransformer {

    // 左右缩进偏差值
    private float translationOffset = 0.0f;
    // 每个页卡的宽度
    private float pageWidth = 0.0f;

    /**
     * Left padding as a fraction of content width: 100 px of padding on each side of a 1080 px
     * pager gives 100/880 ≈ 0.11, and subtracting it makes the page just after the padding count
     * as position 0.
     */
    private float paddingRatio = 0.0f;


    private float maxScale = 1.0f;

    private float minScale = 0.7f;

    private int halfWidth;
    private ViewPager viewPager;

    public CoverModeTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void transformPage(View view, float position) {
        if (paddingRatio == 0.0f) {
            float paddingLeft = this.viewPager.getPaddingLeft();
            float paddingRight = this.viewPager.getPaddingRight();
            paddingRatio = paddingLeft / (this.viewPager.getMeasuredWidth() - paddingLeft - paddingRight);
        }
        //支持padding
        position = position - paddingRatio;

        if (pageWidth == 0) {
            pageWidth = view.getWidth();
            halfWidth = (int) pageWidth / 2;
            // With scales 1.0 and 0.7 the offset is 0.2 × width, e.g. 180 px for a 900 px page,
            // with halfWidth 450.
            translationOffset = ((2 - maxScale - this.minScale) * pageWidth * 2) / 3;

        }
        if (position <= -1) { // (-infinity,-1]
            // This page is way off-screen to the left.
            view.setTranslationX(translationOffset + halfWidth);
            view.setScaleX(this.minScale);
            view.setScaleY(minScale);

        } else if (position <= 1) { // (-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = (maxScale - this.minScale) * (1 - Math.abs(position));
            float leftMove = -(translationOffset) * position;
            // The extra pull grows from 0 at |position| 0.5 to halfWidth at 1, e.g. 225 px at
            // 0.75; at ±1 the total equals the off-screen translation, so pages do not jump when
            // crossing that edge.
            float leftMoveMore = (halfWidth * (Math.abs(Math.abs(position) - 0.5f)) / 0.5f);

            if (position <= -0.5) { //左移
                leftMove = leftMove + leftMoveMore;
            } else if (position <= 0) {
                //左移 - 偏移值
                leftMove = leftMove + 0;
            } else if (position >= 0.5) { //右移
                leftMove = leftMove - leftMoveMore;
            } else { // 右边
                leftMove = leftMove + 0;
            }
            view.setTranslationX(leftMove);
            // Scale falls from 1.0 at position 0 to 0.7 at ±1, e.g. 0.85 at ±0.5.
            view.setScaleX(this.minScale + scaleFactor);
            view.setScaleY(this.minScale + scaleFactor);

        } else { // (1,+infinity)
            // This page is way off-screen to the right.
            view.setScaleX(this.minScale);
            view.setScaleY(this.minScale);
            view.setTranslationX(-translationOffset - halfWidth);

        }
    }


}
