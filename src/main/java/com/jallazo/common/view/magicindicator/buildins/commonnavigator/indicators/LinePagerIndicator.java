/*
 * Draws one rounded bar whose bounds and colour come from the pager's scroll position and the
 * title bounds the navigator supplies. onPageScrolled alone computes lineRect and the paint
 * colour. onPositionDataProvide and onSizeChanged replay the last scroll values through it, so the
 * bar is right whether the titles are laid out or the view resized before or after a scroll.
 * onDraw paints the stored rectangle once it has width and height.
 */
package com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.jallazo.common.view.magicindicator.buildins.commonnavigator.a.c;

import java.util.ArrayList;
import java.util.List;

/**
 * Rounded line at the bottom under the current title. While the pager is swiped the line's left
 * edge moves to the next title along startInterpolator and its right edge along endInterpolator,
 * and its colour blends from one entry of the colour list to the next.
 */
public class LinePagerIndicator extends View implements c {
    // as wide as the title
    public static final int MODE_MATCH_EDGE = 0;
    // lineWidth wide, centred under the title
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Starts empty, so onPageScrolled returns early until the navigator supplies title bounds.
     */
    private List<Rect> positions = new ArrayList<>();
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float yOffset;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private int[] colors;
    /**
     * The last scroll values, kept so that layout and size changes can recompute the bar without a
     * new scroll event.
     */
    private int lastPosition;
    private float lastOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // Defaults of 3dp high and 10dp wide, converted to px with the screen density; the width
        // is read only in MODE_EXACTLY.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sizes in px.
     */
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    /**
     * Distance of the line from the bottom, in px.
     */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        // A null interpolator falls back to linear, so onPageScrolled needs no null check.
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    /**
     * Line colour per page, repeating; one colour for all pages is fine.
     */
    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    public void onPositionDataProvide(List<Rect> positions) {
        this.positions = positions;
        // Recomputes at once with the last scroll state; without this the bar would stay empty
        // until the pager scrolls again.
        onPageScrolled(lastPosition, lastOffset, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        lastPosition = position;
        lastOffset = positionOffset;
        // The values are stored before this early return, so a scroll that arrives before the
        // title bounds is replayed once they come.
        if (positions == null || positions.isEmpty() || position < 0) {
            return;
        }
        if (colors != null && colors.length > 0) {
            // Colours repeat by page: with three colours, page 4 uses colors[1] and blends toward
            // colors[2] as positionOffset goes from 0 to 1.
            int current = colors[position % colors.length];
            int next = colors[(position + 1) % colors.length];
            paint.setColor((Integer) argbEvaluator.evaluate(positionOffset, current, next));
        }
        // Both indices are clamped to the last title, so on the last page next equals current and
        // the bar does not move.
        Rect current = positions.get(Math.min(position, positions.size() - 1));
        Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
        float left;
        float right;
        float nextLeft;
        float nextRight;
        if (mode == MODE_EXACTLY) {
            // Centres the bar in the title: a title with left 100 and width 80, and lineWidth 30,
            // gives left 125 and right 155.
            left = current.left + (current.width() - lineWidth) / 2;
            right = left + lineWidth;
            nextLeft = next.left + (next.width() - lineWidth) / 2;
            nextRight = nextLeft + lineWidth;
        } else {
            left = current.left;
            right = current.right;
            nextLeft = next.left;
            nextRight = next.right;
        }
        // Each edge is interpolated on its own. With offset 0.5 and linear interpolators, left
        // edges of 125 and 245 give 185; different start and end interpolators make the bar
        // stretch, then shrink, during a swipe.
        lineRect.left = left + (nextLeft - left) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = right + (nextRight - right) * endInterpolator.getInterpolation(positionOffset);
        // Measured up from the view's bottom; before layout getHeight() is 0, so onSizeChanged
        // recomputes the rectangle.
        lineRect.bottom = getHeight() - yOffset;
        lineRect.top = lineRect.bottom - lineHeight;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // the line follows onPageScrolled
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // the line follows onPageScrolled
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The vertical position depends on the height, so the last scroll is replayed after each
        // resize.
        onPageScrolled(lastPosition, lastOffset, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing while lineRect has not been computed yet, or when the height is zero or
        // less.
        if (lineRect.width() > 0 && lineHeight > 0) {
            canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
        }
    }
}
