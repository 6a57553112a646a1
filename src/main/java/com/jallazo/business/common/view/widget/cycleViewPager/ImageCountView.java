package com.jallazo.business.common.view.widget.cycleViewPager;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.community.ui.view.widget.CustomIndicator;
import com.xyz.wocwoc.R;

/**
 * Dot row of a banner: one dot per page, the current one in the selected image.
 */
public class ImageCountView extends CustomIndicator {
    private int count;
    private int selectedRes = R.drawable.indicator_point_select;
    private int normalRes = R.drawable.indicator_point_nomal;

    public ImageCountView(Context context) {
        super(context);
    }

    public ImageCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds the row with count dots, the first one selected.
     */
    public void setDotCount(int count) {
        this.count = count;
        setIndicator(count, selectedRes, normalRes);
    }

    /**
     * Images of the selected and the other dots.
     */
    public void setDotDrawables(int selectedRes, int normalRes) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
        setIndicator(count, selectedRes, normalRes);
    }

    public void setIndicatorRes(int selectedRes, int normalRes) {
        setDotDrawables(selectedRes, normalRes);
    }

    public void setState(int selectedRes, int normalRes) {
        setDotDrawables(selectedRes, normalRes);
    }

    /**
     * Selects dot order; does nothing while the row has no dot there.
     */
    public void setSelectOrder(int order) {
        if (order >= 0 && order < count) {
            setSelectedIndex(order);
        }
    }
}
