/*
 * Draws a progress ring whose sweep is held in progress, in degrees from 0 to 360, and animates it
 * at a fixed rate where one full turn takes a caller-given duration. animateProgress builds an
 * ObjectAnimator that drives setProgress through the "Progress" property. setProgress stores each
 * value and limits how often it redraws. onDraw paints a full track circle and then the progress
 * arc from the top. Each call to animateProgress first cancels the animator already running, so
 * only one runs at a time.
 */
package com.jallazo.busniess.chatroom.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

import com.jallazo.business.ui.DensityUtils;

import java.lang.reflect.Field;

public class RingAnimalView extends View {

    private int progressColor = 0xFFFFE565;
    private int trackColor = Color.TRANSPARENT;

    private float progress;
    private float startProgress;
    private float viewSize;
    /**
     * Overwritten in init with 2 dp in pixels; the ring is inset by this width on the left and
     * top.
     */
    private int strokeWidth = 12;
    private Paint progressPaint;
    private Paint trackPaint;
    private ObjectAnimator animator;
    /**
     * Millisecond timestamps that setProgress uses to limit how often the view redraws.
     */
    private long currentTime, lastInvalidateTime;

    public RingAnimalView(Context context) {
        super(context);
        init();
    }

    public RingAnimalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RingAnimalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        strokeWidth = DensityUtils.dipToPx(2);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        viewSize = getWidth();
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        // Half a pixel wider than the track, so the progress arc fully covers the track beneath
        // it.
        progressPaint.setStrokeWidth(strokeWidth + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on each draw because the width is only known after layout. Only the width is
        // used, so the ring's diameter follows the width and ignores the height.
        viewSize = getWidth() - strokeWidth;
        RectF oval = new RectF(strokeWidth, strokeWidth, viewSize, viewSize);
        trackPaint.setColor(trackColor);
        canvas.drawArc(oval, 0, 360, false, trackPaint); //画背景圆环
        progressPaint.setColor(progressColor);
        // The sweep starts at -90 degrees, the 12 o'clock position, and runs clockwise for
        // progress degrees.
        canvas.drawArc(oval, -90, progress, false, progressPaint); //画圆弧
    }

    /**
     * 圆弧进度动画
     *
     * @param duration    转满一圈的时长
     * @param playTime    本次动画时长
     * @param numListener 动画监听
     */
    public void animateProgress(float duration, float playTime, Animator.AnimatorListener numListener) {
        resetDurationScale();//防止动画禁用
        // Stops a running animator, which also notifies its listener, before the new run starts
        // from the current progress.
        cancelAnimation();
        float targetProgress = 360f;
        // Example: a duration of 10000 ms at progress 90 gives maxTime 10000 - 0.25 * 10000 = 7500
        // ms. A playTime of 5000 gives a target of 90 + 5000 / 10000 * 360 = 270. A playTime of
        // 9000 is cut to 7500 and the target becomes 360.
        float maxTime = duration - this.progress / 360f * duration; //当前进度转到满圈的时长
        if (playTime > maxTime) {//播放时长超过剩余时长时只转到满圈
            playTime = maxTime;
        } else {
            targetProgress = this.progress + playTime / duration * 360f;
        }
        // The "Progress" property resolves to setProgress, and @Keep keeps that method reachable
        // for the animator at runtime. startProgress records where this run began.
        animator = ObjectAnimator.ofFloat(this, "Progress", startProgress = this.progress, targetProgress);
        animator.setDuration((long) playTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(numListener);
        animator.start();
    }

    /**
     * 重置动画时长缩放，防止动画禁用
     */
    private void resetDurationScale() {
        try {
            Field field = getField();
            field.setFloat(null, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up ValueAnimator's private static duration scale by reflection; because the field is
     * static, setFloat takes a null target. resetDurationScale catches any exception from this
     * lookup, and the animation still starts.
     */
    private Field getField() throws NoSuchFieldException {
        Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
        field.setAccessible(true);
        return field;
    }

    /**
     * 取消动画
     */
    public void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Keep
    public void setProgress(float progress) {
        this.progress = progress;
        // View频繁刷新优化处理
        currentTime = System.currentTimeMillis();
        // Redraws at most once per 100 ms; values arriving in between are stored and appear at the
        // next redraw. A value of exactly 360 always redraws, so the full ring is shown.
        if (currentTime - lastInvalidateTime > 100) {
            invalidate();
            lastInvalidateTime = currentTime;
        } else if (this.progress == 360) {
            invalidate();
        }
    }

    public float getProgress() {
        return progress;
    }

    public float getStartProgress() {
        return startProgress;
    }
}
