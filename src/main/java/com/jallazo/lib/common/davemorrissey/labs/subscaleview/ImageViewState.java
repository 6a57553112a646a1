package com.jallazo.lib.common.davemorrissey.labs.subscaleview;

import android.graphics.PointF;

/**
 * Scale, centre (in image pixels) and orientation (degrees) to show an image at.
 */
public class ImageViewState {
    private final float scale;
    private final PointF center;
    private final int orientation;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.center = center;
        this.orientation = orientation;
    }

    public float getScale() {
        return scale;
    }

    public PointF getCenter() {
        return center;
    }

    public int getOrientation() {
        return orientation;
    }
}
