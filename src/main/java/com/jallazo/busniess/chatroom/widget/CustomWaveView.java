/*
 * Draws WAVES (3) concentric white rings that grow and fade. A fresh ValueAnimator is made on each
 * attach; it loops a shared phase from 0 to 1 every PERIOD (2400 ms) and redraws on each step.
 * onDraw offsets each ring by i/WAVES of a cycle. stop(), which also runs on detach, cancels and
 * drops the animator, after which onDraw draws nothing until the view is attached again.
 */
package com.jallazo.busniess.chatroom.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Rings that spread from the centre and fade out, WAVES at a time, while the view is attached;
 * stop() ends them.
 */
public class CustomWaveView extends View {
    private static final int WAVES = 3;
    private static final long PERIOD = 2400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public CustomWaveView(Context context) {
        this(context, null);
    }

    public CustomWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke converted to pixels.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PERIOD);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The phase is stored before invalidate so that the coming onDraw reads the new
                // value.
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null animator means stopped or not attached, so nothing is drawn.
        if (animator == null) {
            return;
        }
        // The radius comes from the shorter side so that the rings fit inside a non-square view.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < WAVES; i++) {
            // At phase 0.5 the rings sit at 0.5, 0.833 and 0.167 of the radius. The modulo wraps a
            // ring that passes the edge back to the centre.
            float progress = (phase + (float) i / WAVES) % 1f;
            // Alpha falls linearly from 255 at the centre to 0 at the edge; progress 0.5 gives
            // 127.
            paint.setAlpha((int) (255 * (1 - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, paint);
        }
    }
}
