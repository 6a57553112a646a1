/*
 * Keeps both horizontal fade edges fully drawn even at either scroll end, where the stock scroller
 * fades them out; this shows only when horizontal fading edges are enabled.
 */
package com.jallazo.busniess.floatmsg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 左右两侧渐变边缘始终为最大强度的HorizontalScrollView
 */
public class DoubleHorizontalScrollView extends HorizontalScrollView {

    public DoubleHorizontalScrollView(Context context) {
        super(context);
    }

    public DoubleHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The stock value shrinks toward zero as the view nears its start.
     */
    @Override
    protected float getLeftFadingEdgeStrength() {
        return 1.0f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return 1.0f;
    }

}
