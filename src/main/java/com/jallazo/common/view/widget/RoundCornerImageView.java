/*
 * Clips the image to a rounded rectangle through the view's outline. The constructor reads the
 * radius from the attributes, installs an outline provider that rounds the view's full bounds, and
 * turns on outline clipping. setCornerSize changes the radius and asks for the outline to be
 * rebuilt.
 */
package com.jallazo.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.jallazo.business.R;

/**
 * ImageView clipped to a rounded rectangle; the radius comes from round_corner_size (8dp by
 * default).
 */
public class RoundCornerImageView extends AppCompatImageView {
    private float cornerSize;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerView);
        // Falls back to round_corner_default when the attribute is absent; getDimension returns
        // px.
        cornerSize = array.getDimension(R.styleable.RoundCornerView_round_corner_size,
                getResources().getDimension(R.dimen.round_corner_default));
        array.recycle();
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the view's current size each time the outline is rebuilt, so the rounding
                // follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerSize);
            }
        });
        setClipToOutline(true);
    }

    /**
     * Radius in px.
     */
    public void setCornerSize(float cornerSize) {
        this.cornerSize = cornerSize;
        // The provider reads cornerSize only when the outline is rebuilt, so this call is needed
        // before the new radius shows.
        invalidateOutline();
    }
}
