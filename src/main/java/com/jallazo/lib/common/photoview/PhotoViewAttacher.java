/*
 * Drives zoom and pan of an ImageView through three matrices: baseMatrix fits the drawable into
 * the padded view, userMatrix accumulates the user's scaling and translation, and drawMatrix is
 * their product set on the view. The constructor switches the view to MATRIX scaling and installs
 * itself as touch and layout listener. onTouch feeds each event to a ScaleGestureDetector and a
 * GestureDetector, whose callbacks change userMatrix and call apply. apply keeps the image over
 * the view and pushes the matrix, and update, run on a new drawable or a size change, resets both
 * matrices.
 */
package com.jallazo.lib.common.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom for an ImageView: the drawable is fitted to the view, then pinch, double tap (1x / 2.5x)
 * and drag move it. Taps are reported as photo taps (inside the image, as fractions of its
 * size) or view taps (outside it).
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Upper bound of getScale, which is zoom relative to the fitted size; onScale fixes the lower
     * bound at 1.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final ImageView imageView;
    /**
     * Maps drawable pixels into the padded view area at fitted size; only update rebuilds it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan in view coordinates, applied after baseMatrix; update resets it to
     * identity.
     */
    private final Matrix userMatrix = new Matrix();
    /**
     * Working product of base then user; it is the matrix handed to the view, and getDisplayRect
     * reuses it.
     */
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        // MATRIX scale type makes the view draw with the matrix passed to setImageMatrix, which
        // apply relies on.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Clamps the factor so that scale times factor lands in [1, MAX_SCALE]. At scale 3
                // with a pinch factor of 1.5, factor becomes 4/3 and the new scale is exactly 4.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < 1f) {
                    factor = 1f / scale;
                }
                // Scaling about the pinch focus keeps the point under the fingers still; apply
                // then recentres or closes edge gaps.
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags are ignored while a pinch is running, so two-finger movement only scales.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // GestureDetector gives the distance as previous position minus current, the
                // opposite of finger motion, hence the negation.
                userMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1.01, which allows for float error, returns to 1; otherwise the
                // tap zooms to 2.5. From scale 1.6 the factor is 1/1.6 = 0.625.
                float target = getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                float factor = target / getScale();
                userMatrix.postScale(factor, factor, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // rect is the image in view coordinates. A tap at x 150 on a rect from 100 to 300
                // reports 0.25.
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (photoTapListener != null) {
                        photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                        return true;
                    }
                } else if (viewTapListener != null) {
                    viewTapListener.onViewTap(imageView, e.getX(), e.getY());
                    return true;
                }
                // A tap inside the image with no photo listener, or outside it with no view
                // listener, goes to the view's click handling. onTouch claims ACTION_DOWN, so the
                // view's own onTouchEvent does not see the gesture and clicks must be forwarded
                // here.
                return imageView.performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Forwarded for the same reason as performClick: the view's own long-press
                // detection never sees these events.
                imageView.performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /** Scale relative to the fitted image, 1 when not zoomed. */
    public float getScale() {
        // Reads only the x scale. userMatrix only ever gets uniform postScale, postTranslate and
        // reset, so the x and y scales stay equal.
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Fits a new drawable and drops the zoom. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        // The fit uses the view size minus padding.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        userMatrix.reset();
        // With no drawable, a drawable with no intrinsic size, or a view not yet laid out,
        // baseMatrix stays identity; onLayoutChange calls update again once a size arrives.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            // CENTER scales uniformly to fit inside the area and centres the result. A 2000x1000
            // image in a 1000x1000 area becomes 1000x500, offset 250 down.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With nothing to zoom, the event is left to the view.
        if (imageView.getDrawable() == null) {
            return false;
        }
        // Multi-touch, or any zoom above 1.01, asks the parent not to intercept, so pinches and
        // pans on a zoomed image stay here.
        if (event.getPointerCount() > 1 || getScale() > 1.01f) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Both detectors see every event. The scale detector goes first, so onScroll can check
        // isInProgress for the same event.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        // Claiming ACTION_DOWN is what delivers the rest of the gesture, even when neither
        // detector consumed the down event.
        return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Refits only on a size change; moving the view without resizing it keeps the current
        // zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Maps the drawable's own bounds through base then user. This overwrites drawMatrix, so
        // callers rebuild it afterwards.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Keeps the image over the view (centred along an axis where it is smaller) and shows it. */
    private void apply() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float width = imageView.getWidth();
            float height = imageView.getHeight();
            // Each axis is handled alone. An image no wider than the view is centred; a wider one
            // has its gap closed at whichever edge shows. With a view 1000 wide and a rect from 50
            // to 1550, the left edge shows, so dx = -50.
            float dx = rect.width() <= width ? (width - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < width ? width - rect.right : 0;
            float dy = rect.height() <= height ? (height - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < height ? height - rect.bottom : 0;
            // The correction goes into userMatrix so the next gesture starts from the corrected
            // position; drawMatrix is then rebuilt from it.
            userMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(userMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
    }
}
