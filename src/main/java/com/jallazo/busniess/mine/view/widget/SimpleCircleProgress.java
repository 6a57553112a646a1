/*
 * A countdown ring that fills clockwise from the top over a set duration. start records the start
 * time and posts message 0; each message 0 reports onTick and reposts itself every 50ms until the
 * duration has passed, then reports onFinish, and every pass invalidates so onDraw recomputes the
 * arc from the clock. stop clears pending messages, resets the start time and posts message 2 for
 * a redraw with an empty arc. The Handler holds its callback only weakly, while the view keeps the
 * callback in a field.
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

import com.jallazo.business.util.DensityUtil2;
import com.jallazo.wockaihei.R;

import java.lang.ref.WeakReference;

public class SimpleCircleProgress extends View {

    private final int defaultProgressColor = Color.parseColor("");
    private int progressColor = defaultProgressColor;
    private final int defaultBackgroundColor = Color.parseColor("");
    private int backgroundColor = defaultBackgroundColor;

    private final float defaultStrokeWidth = DensityUtil2.dp2px(1);
    private float strokeWidth = defaultStrokeWidth;

    /**
     * Countdown length in milliseconds, one minute by default; it is read on every frame, so
     * changing it mid-run rescales the arc at once.
     */
    private long duration = 60000L;
    /**
     * Epoch milliseconds of the last start or stop; elapsed time is always measured from it. While
     * it is 0 the elapsed time is the whole clock, so the arc draws full until start runs.
     */
    private long startTime = 0;


    private Paint backgroundPaint, progressPaint;
    private RectF arcRect;

    private int size = DensityUtil2.dp2px(50);

    /**
     * -90 degrees is the top of the circle in Canvas angles.
     */
    private int startAngle = -90;

    public SimpleCircleProgress(Context context) {
        this(context, (AttributeSet) null);
    }

    public SimpleCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();

    }

    /**
     * Without attrs the defaults stay. Indices 0, 1 and 2 are the progress color, the track color
     * and the stroke width in pixels.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);

        progressColor = array.getColor(0, defaultProgressColor);
        backgroundColor = array.getColor(1, backgroundColor);
        strokeWidth = array.getDimension(2, strokeWidth);

        array.recycle();
    }

    private Handler handler;

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setAntiAlias(true);

        // The callback field is already assigned here, because field initializers run before the
        // constructor body; the no-argument Handler constructor binds to the constructing thread's
        // looper.
        handler = new WeakCallbackHandler(callback);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        arcRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec, size), measureHeight(heightMeasureSpec, size));
    }

    private int measureWidth(int measureSpec, int size) {
        int mode = MeasureSpec.getMode(measureSpec);
        int width = MeasureSpec.getSize(measureSpec);
        if(mode != MeasureSpec.EXACTLY){
            width = size + getPaddingLeft() + getPaddingRight();
            if(mode == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(measureSpec));
            }
        }
        return Math.max(width, getSuggestedMinimumWidth());
    }

    private int measureHeight(int measureSpec, int size) {
        int mode = MeasureSpec.getMode(measureSpec);
        int height = MeasureSpec.getSize(measureSpec);
        if(mode != MeasureSpec.EXACTLY){
            height = size + getPaddingTop() + getPaddingBottom();
            if(mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(measureSpec));
            }
        }
        return Math.max(height, getSuggestedMinimumHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        arcRect.left = strokeWidth;
        arcRect.right = getWidth() - strokeWidth;
        arcRect.bottom = getHeight() - strokeWidth;
        arcRect.top = strokeWidth;

        drawBackground(canvas);
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        // The sweep grows linearly and stops at a full circle: with the default 60000ms, 15000ms
        // elapsed gives 15000*360/60000 = 90 degrees.
        float progress = Math.min((System.currentTimeMillis() - startTime) * 360f / duration, 360f);
        canvas.drawArc(arcRect, startAngle, progress, false, progressPaint);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawArc(arcRect, 0, 360, false, backgroundPaint);
    }

    /**
     * Tick interval, about 20 redraws per second.
     */
    private int frameDelayMillis = 50;
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Once elapsed time reaches the duration, onFinish runs and no new message is
                    // posted, which ends the loop; the invalidate below still draws the full ring.
                    if(System.currentTimeMillis() - startTime >= duration) {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    } else {
                        if (listener != null) {
                            // onTick receives the milliseconds elapsed since start.
                            listener.onTick(System.currentTimeMillis() - startTime);
                        }
                        handler.sendEmptyMessageDelayed(0, frameDelayMillis);
                    }
                    invalidate();
                    break;
                // Clears pending messages without redrawing; nothing in this class posts message
                // 1.
                case 1:
                    handler.removeCallbacksAndMessages(null);
                    break;
                // Posted by stop: clears the loop and redraws from the reset start time, giving an
                // empty arc.
                case 2:
                    handler.removeCallbacksAndMessages(null);
                    invalidate();
                    break;
            }
            return true;
        }
    };

    /**
     * Keeps only a weak reference to the callback; once the callback is collected, messages are
     * dropped silently.
     */
    public static class WeakCallbackHandler extends Handler {

        private WeakReference<Handler.Callback> callbackRef;

        public WeakCallbackHandler(Callback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().handleMessage(msg);
            }
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start() {
        startTime = System.currentTimeMillis();//记录当前倒计时开始时间
        // Clearing pending messages first keeps a second start from running two tick loops at
        // once.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(0);
    }

    public void stop() {
        // Resetting the start time makes the redraw from message 2 show an empty arc.
        startTime = System.currentTimeMillis();
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(2);
    }

    public void setOnProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    private ProgressListener listener;

    public interface ProgressListener {

        /**
         * untilFinished carries the elapsed milliseconds since start.
         */
        void onTick(long untilFinished);

        void onFinish();
    }
}
