/*
 * Draws a ring indicator: a full translucent circle as the track and a round-capped arc over it
 * whose sweep follows a 0–100 progress value. Both strokes share one width and are drawn inside a
 * rectangle inset by that width, starting at the top and going clockwise. Each setter updates the
 * matching Paint and calls invalidate so the next onDraw uses the change.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.jallazo.business.util.DensityUtil2;

public class CircleNormalProgress extends View {

    /**
     * Sweep of the progress arc in whole degrees; only setProgress changes it.
     */
    private int progressAngle = 0;
    private Paint backgroundPaint, progressPaint;
    private int circleBackgroundColor = 0x66ffffff;
    private int progressColor = Color.WHITE;
    /**
     * Stroke width in pixels, also used in onDraw as the inset of the arc rectangle so the stroke
     * stays inside the view.
     */
    private int strokeWidth = DensityUtil2.dp2px(2);
    private final int defaultSize = DensityUtil2.dp2px(50);
    private final RectF arcRect = new RectF();

    public CircleNormalProgress(Context context) {
        super(context);
        initPaints();
    }

    public CircleNormalProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleNormalProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Paints are built once from the current fields; the setters below keep each field and its
     * Paint in step.
     */
    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(circleBackgroundColor);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        progressPaint.setColor(this.progressColor);
        invalidate();
    }

    public void setCircleBackgroundColor(int color) {
        this.circleBackgroundColor = color;
        backgroundPaint.setColor(this.circleBackgroundColor);
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        backgroundPaint.setStrokeWidth(this.strokeWidth);
        progressPaint.setStrokeWidth(this.strokeWidth);
        invalidate();
    }

    /**
     * Maps a percentage to degrees and truncates: 25 gives 25/100*360 = 90, and 33.3 gives 119.88,
     * stored as 119. A value above 100 keeps the previous angle, though invalidate still runs;
     * values below 0 are not checked.
     */
    public void setProgress(float progress) {
        int progressAngle = (int) (progress * 1.0 / 100 * 360);
        if (progress <= 100) {
            this.progressAngle = progressAngle;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec, defaultSize), measureHeight(heightMeasureSpec, defaultSize));
    }

    /**
     * Uses the parent's size as-is under EXACTLY; otherwise asks for the default size plus
     * horizontal padding, capped under AT_MOST. With a 150px default and 10px padding per side,
     * UNSPECIFIED gives 170 and AT_MOST 120 gives 120; the suggested minimum still wins if larger.
     */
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

    /**
     * Same rule as measureWidth, using top and bottom padding.
     */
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
        super.onDraw(canvas);
        // Each side is inset separately, so a non-square view draws an oval.
        arcRect.left = strokeWidth;
        arcRect.right = getWidth() - strokeWidth;
        arcRect.bottom = getHeight() - strokeWidth;
        arcRect.top = strokeWidth;
        drawBackground(canvas);
        drawProgress(canvas);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawArc(arcRect, 270, 360, false, backgroundPaint);
    }

    private void drawProgress(Canvas canvas) {
        // Drawn after the track with the same start angle, so the progress sits on top and grows
        // clockwise from the top.
        canvas.drawArc(arcRect, 270, progressAngle, false, progressPaint);
    }

}
