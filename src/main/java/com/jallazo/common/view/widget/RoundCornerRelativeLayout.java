/*
 * Clips the layout's background and children to a rounded rectangle through the view outline. The
 * constructor reads the radius from the attributes, installs a provider that rounds the full
 * bounds, and turns on clipping. setCornerSize changes the radius and rebuilds the outline.
 */
package com.jallazo.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import com.jallazo.business.R;

/**
 * RelativeLayout whose background and children are clipped to a rounded rectangle; the radius
 * comes from round_corner_size (8dp by default).
 */
public class RoundCornerRelativeLayout extends RelativeLayout {
    private float cornerSize;

    public RoundCornerRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerView);
        cornerSize = array.getDimension(R.styleable.RoundCornerView_round_corner_size,
                getResources().getDimension(R.dimen.round_corner_default));
        // Returns the attribute array once the radius has been read from it.
        array.recycle();
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Rounds the full current bounds each time the outline is rebuilt, so the clip
                // follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerSize);
            }
        });
        setClipToOutline(true);
    }

    /**
     * Radius in px; half the side makes a circle.
     */
    public void setCornerSize(float cornerSize) {
        this.cornerSize = cornerSize;
        // Without this rebuild the outline would keep the old radius.
        invalidateOutline();
    }
}
