/*
 * Draws a circular countdown ring that starts full at 12 o'clock and shrinks back toward the top
 * as a ValueAnimator runs from 0 to 1. Stroke width and colour come from styled attributes, and an
 * optional horizontal gradient is built once the view has a size. startCountDown drives
 * sweepFraction and invalidates the view; cancelCountDown and detaching from the window stop the
 * animator.
 */
package com.jallazo.busniess.chatroom.grab_song;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.jallazo.wockaihei.R;

public class CountDownProgress extends View {

    private Paint paint;
    private float strokeWidth = 10;
    private int strokeColor = Color.WHITE;
    private int gradientStart;
    private int gradientEnd;
    /**
     * Share of the full circle to draw, where 1 means a full ring; onDraw multiplies it by 360, so
     * 0.25 gives a 90 degree arc.
     */
    private float sweepFraction = 1;
    ValueAnimator countDownAnimator;

    public CountDownProgress(Context context) {
        this(context, null);
    }

    public CountDownProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownProgress);
        // Attributes are read by styleable index 0 and 1, defaulting to 10 px and white.
        strokeWidth = a.getDimension(0, 10);
        strokeColor = a.getColor(1, Color.WHITE);
        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        paint.setColor(strokeColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is only built here, so setGradientColors must be called before the view
        // gets its size; a colour of 0 in either slot keeps the plain stroke colour.
        if (gradientStart != 0 && gradientEnd != 0) {
            Shader gradient = new LinearGradient(0,0,
                    getWidth(),0, gradientStart, gradientEnd, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
    }

    public void setGradientColors(int start, int end) {
        gradientStart = start;
        gradientEnd = end;
    }

    public void setStrokeW(int i) {
        strokeWidth = i;
        // Also changes the inset used in onDraw, but nothing invalidates here, so the new width
        // shows on the next redraw.
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds are inset by half the stroke so the stroke stays inside the view; width 100 with
        // stroke 10 gives an oval from 5 to 95. The arc starts at -90 degrees and sweeps
        // clockwise.
        canvas.drawArc(strokeWidth / 2,
                strokeWidth / 2,
                getWidth() - strokeWidth / 2,
                getHeight() - strokeWidth / 2,
                -90,
                360 * sweepFraction,
                false,
                paint
        );
    }

    public void startCountDown(long totalMillis) {
        // Negative durations are clamped because ValueAnimator.setDuration rejects them.
        if (totalMillis < 0) {
            totalMillis = 0;
        }
        if (countDownAnimator == null) {
            countDownAnimator = ValueAnimator.ofFloat(0, 1);
        }
        countDownAnimator.setDuration(totalMillis);
        countDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Inverts the progress so the ring empties: a fraction of 0.25 leaves
                // sweepFraction at 0.75, a 270 degree arc.
                sweepFraction = 1 - fraction;
                postInvalidate();
            }
        });
        countDownAnimator.start();
        postInvalidate();
    }

    public void cancelCountDown(){
        if(countDownAnimator != null){
            // Cancelling leaves sweepFraction where it stopped, so the partial ring stays drawn.
            countDownAnimator.cancel();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCountDown();
        if(countDownAnimator != null){
            countDownAnimator.removeAllUpdateListeners();
            countDownAnimator.removeAllListeners();
        }
    }
}
