/*
 * Decodes an image from a content Uri once the view has a width, subsampled by a power of two, and
 * draws it with a matrix. scale is view pixels per full-image pixel, so onDraw multiplies it by
 * sampleSize to map decoded pixels. The offsets place the image's top left. Pinches and drags
 * change scale and the offsets and then go through clampAndInvalidate. setImage and size changes
 * clear the bitmap and decode again, applying the pending ImageViewState each time.
 */
package com.jallazo.lib.common.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.InputStream;

/**
 * Shows large (e.g. very tall) images: the image is decoded subsampled to about twice the view
 * width, then drawn at a scale given in full-image pixels, so pinching, dragging and the
 * starting state work in the source image's coordinates. Taps and long presses reach the view's
 * click listeners.
 */
public class SubsamplingScaleImageView extends View {
    /**
     * Zoom can go up to four times the fit scale.
     */
    private static final float MAX_SCALE = 4f;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ImageSource source;
    private ImageViewState pendingState;
    private Bitmap bitmap;
    /** Full image size and the factor between it and the decoded bitmap. */
    private int imageWidth;
    private int imageHeight;
    private int sampleSize = 1;
    private float scale;
    private float minScale;
    /** Where the image's top left is drawn, in view pixels. */
    private float offsetX;
    private float offsetY;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale stays between minScale and four times minScale. The offsets are recomputed
                // so the point under the fingers stays put: with focus x 100, offset 0 and factor
                // 2, the offset becomes -100, and image point 100 still shows at 100.
                float newScale = Math.max(minScale, Math.min(minScale * MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                offsetX = detector.getFocusX() - (detector.getFocusX() - offsetX) * factor;
                offsetY = detector.getFocusY() - (detector.getFocusY() - offsetY) * factor;
                scale = newScale;
                clampAndInvalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are the previous position minus the current one, so subtracting
                // them moves the image with the finger.
                offsetX -= dx;
                offsetY -= dy;
                clampAndInvalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setImage(ImageSource imageSource, ImageViewState state) {
        source = imageSource;
        pendingState = state;
        bitmap = null;
        decode();
    }

    private void decode() {
        // Waits until the view has a width. A non-null bitmap means it is already decoded, which
        // is why setImage and onSizeChanged clear it first.
        if (source == null || getWidth() == 0 || bitmap != null) {
            return;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            read(bounds);
            imageWidth = bounds.outWidth;
            imageHeight = bounds.outHeight;
            sampleSize = 1;
            // Doubles sampleSize while the halved width is still at least twice the view width. A
            // 4000 px image in a 1000 px view gives sampleSize 2 and a 2000 px bitmap.
            while (imageWidth / (sampleSize * 2) >= getWidth() * 2) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            bitmap = read(options);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        if (bitmap == null || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        // minScale fits the whole image inside the view on both axes.
        minScale = Math.min(getWidth() * 1f / imageWidth, getHeight() * 1f / imageHeight);
        if (pendingState != null) {
            // The saved scale is never below the fit scale. The saved centre, in image pixels, is
            // placed at the view centre, and a null centre puts the image origin there.
            scale = Math.max(pendingState.getScale(), minScale);
            PointF center = pendingState.getCenter();
            offsetX = getWidth() / 2f - (center == null ? 0 : center.x) * scale;
            offsetY = getHeight() / 2f - (center == null ? 0 : center.y) * scale;
        } else {
            // Without a saved state, the image is shown whole and centred.
            scale = minScale;
            offsetX = (getWidth() - imageWidth * scale) / 2f;
            offsetY = (getHeight() - imageHeight * scale) / 2f;
        }
        clampAndInvalidate();
    }

    private Bitmap read(BitmapFactory.Options options) throws Exception {
        try (InputStream in = getContext().getContentResolver().openInputStream(source.getUri())) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Keeps the image over the view, centred along an axis where it is smaller than the view. */
    private void clampAndInvalidate() {
        float width = imageWidth * scale;
        float height = imageHeight * scale;
        // A larger image cannot leave a gap. With view width 1000 and scaled width 2000, offsetX
        // stays between -1000 and 0.
        offsetX = width <= getWidth() ? (getWidth() - width) / 2f : Math.max(getWidth() - width, Math.min(0, offsetX));
        offsetY = height <= getHeight() ? (getHeight() - height) / 2f : Math.max(getHeight() - height, Math.min(0, offsetY));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sample size and fit scale depend on the view size, so a size change decodes again.
        bitmap = null;
        decode();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        matrix.reset();
        // Decoded pixels are sampleSize full-image pixels wide. With scale 0.25 and sampleSize 2,
        // each bitmap pixel is drawn at 0.5 view pixels.
        matrix.postScale(scale * sampleSize, scale * sampleSize);
        matrix.postTranslate(offsetX, offsetY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        // The parent may take over the gesture only for a single finger at about fit scale.
        // Multi-touch or zooming in keeps it here.
        getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1 || scale > minScale * 1.01f);
        scaleDetector.onTouchEvent(event);
        // Drags are ignored during a pinch, so the offsets are not moved twice.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
