package com.jallazo.business.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose left and right edges fade out, so a row cut off at the edge blends in.
 */
public class HorizontalFadingRecyclerView extends RecyclerView {
    private static final int FADING_EDGE_DP = 16;

    public HorizontalFadingRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalFadingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHorizontalFadingEdgeEnabled(true);
        setFadingEdgeLength((int) (FADING_EDGE_DP * context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0;
    }
}
