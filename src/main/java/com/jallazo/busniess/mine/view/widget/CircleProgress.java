/*
 * Draws a ring made of a full-circle background stroke with a progress arc starting at the top,
 * and animates the arc from empty to a full circle over a set duration. A Handler drives the
 * animation: start clears pending messages and posts message 0. Each message 0 queues the next
 * frame after frameDelay milliseconds, grows sweepAngle and redraws, until the angle reaches 360
 * and the complete listener is called. reset zeroes the angle and sends message 2, which drops
 * queued frames and redraws. Colours and stroke width are read from XML attributes before the
 * paints are built.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jallazo.business.ui.DensityUtils;
import com.jallazo.wockaihei.R;

import java.lang.ref.WeakReference;

/**
 * 圆环进度条
 */
public class CircleProgress extends View {

    private Paint backgroundPaint;
    private Paint progressPaint;
    private RectF arcRect;

    private Handler handler;

    private OnCompleteListener completeListener;

    /**
     * Arc colour used when the progress-colour attribute is absent.
     */
    private int defaultColor = Color.parseColor("#BD57FC");

    private int progressColor = defaultColor;

    private int transparentColor = Color.parseColor("#00000000");

    /**
     * The background ring stays transparent unless the second styleable attribute supplies a
     * colour.
     */
    private int backgroundColor = transparentColor;

    /**
     * Fallback size of 50 dp, used when the parent does not fix a dimension.
     */
    private int defaultSize = DensityUtils.dipToPx(50);

    private float defaultStrokeWidth = DensityUtils.dipToPx(1);

    private float strokeWidth = defaultStrokeWidth;

    /**
     * An angle of -90 degrees puts the arc's start at the top, because Android measures angles
     * clockwise from the 3 o'clock position.
     */
    private int startAngle = -90;

    /**
     * Current arc length in degrees. It is drawn as is, and the animation ends once it reaches 360
     * or more.
     */
    private float sweepAngle;

    /** 进度条总耗时，单位毫秒 */
    private int progressDuration = 1;

    /** 帧延迟，单位毫秒 */
    private int frameDelay = 30;
    /**
     * Message 0 advances one frame, message 1 only cancels queued frames, and message 2 cancels
     * and redraws. With the default progressDuration of 1 ms, a frame adds 360 * 30 / 1 = 10800
     * degrees, so the ring fills on the first step. After setProgressDuration(3000), each frame
     * adds 3.6 degrees and the ring is full after 100 frames.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The angle is checked before it is increased, so the listener fires on the
                    // frame after the arc becomes full. Returning here ends the chain, because no
                    // new message is posted.
                    if (sweepAngle >= 360) {
                        if (completeListener != null) {
                            completeListener.onComplete();
                        }
                        return true;
                    } else {
                        // 每帧增加 360 * frameDelay / progressDuration 度，progressDuration 毫秒后转满一圈
                        handler.sendEmptyMessageDelayed(0, frameDelay);
                        // The next frame is queued before the angle changes. The arithmetic is in
                        // float, so a small step such as 3.6 degrees is not cut down to 3.
                        sweepAngle = sweepAngle + (360f * frameDelay / progressDuration);
                        invalidate();
                    }
                    break;
                case 1:
                    // Stops the animation and leaves the arc at its current angle, without a
                    // redraw.
                    handler.removeCallbacksAndMessages(null);
                    break;
                case 2:
                    handler.removeCallbacksAndMessages(null);
                    invalidate();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reads indices 0, 1 and 2 of the CircleProgress styleable as progress colour,
            // background colour and stroke width. Each falls back to the field's current value,
            // and the TypedArray must not be used after recycle.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
            progressColor = a.getColor(0,
                    defaultColor);
            backgroundColor = a.getColor(1,
                    backgroundColor);
            strokeWidth = a.getDimension(2,
                    strokeWidth);
            a.recycle();
        }

    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setAntiAlias(true);

        // The handler keeps only a weak reference to the callback. The messageCallback field holds
        // the strong reference, so the callback lives as long as this view.
        handler = new WeakCallbackHandler(messageCallback);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        // Only the progress arc gets round caps, so its two ends are rounded, while the background
        // is a closed circle with no ends.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        arcRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec, defaultSize);
        int height = measureHeight(heightMeasureSpec, defaultSize);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec, int defaultSize) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result;
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                // UNSPECIFIED uses the 50 dp default plus padding. AT_MOST uses the same value
                // capped by the parent; for example, 150 px plus 10 px on each side against a 120
                // px limit gives 120. EXACTLY takes the parent's size.
                result = defaultSize + getPaddingLeft() + getPaddingRight();
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize + getPaddingLeft() + getPaddingRight(),
                        specSize);
                break;
            case MeasureSpec.EXACTLY:
            default:
                result = specSize;
                break;
        }
        // The result is never smaller than the suggested minimum from minWidth or the background.
        return Math.max(result, getSuggestedMinimumWidth());
    }

    private int measureHeight(int measureSpec, int defaultSize) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result;
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize + getPaddingTop() + getPaddingBottom();
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize + getPaddingTop() + getPaddingBottom(),
                        specSize);
                break;
            case MeasureSpec.EXACTLY:
            default:
                result = specSize;
                break;
        }
        return Math.max(result, getSuggestedMinimumHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by one stroke width on every side so the stroke, which is centred on
        // the oval's edge, is not clipped. Padding affects only measuring, not this rectangle.
        arcRect.left = strokeWidth;
        arcRect.right = getWidth() - strokeWidth;
        arcRect.bottom = getHeight() - strokeWidth;
        arcRect.top = strokeWidth;

        // The background is drawn first so the progress arc paints over it.
        drawBackground(canvas);
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, progressPaint);
    }

    private void drawBackground(Canvas canvas) {

        // A full 360-degree sweep, so the background ring is always complete whatever the
        // progress.
        canvas.drawArc(arcRect, 0, 360, false, backgroundPaint);
    }

    public void setProgressDuration(int progressDuration) {
        // This value is read at each frame step, so changing it during an animation changes the
        // speed from then on. A value of 0 makes the float step infinite, so the ring completes on
        // the next frame.
        this.progressDuration = progressDuration;
    }

    public void start() {
        sweepAngle = 0;
        // Clears frames still queued from an earlier start, so two animation chains never run at
        // once.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(0);
    }

    public void reset() {
        sweepAngle = 0;
        // Message 2 both removes queued frames and triggers the redraw through the handler's
        // queue.
        handler.sendEmptyMessage(2);
    }

    public void setOnCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public static class WeakCallbackHandler extends Handler {

        private WeakReference<Handler.Callback> callbackRef;

        public WeakCallbackHandler(Handler.Callback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped silently once the callback has been collected.
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().handleMessage(msg);
            }
        }

    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
