/*
 * Clips its children to a rectangle whose two top corners are rounded, with a radius from
 * DensityUtil2.dp2px(16). The clip path is rebuilt in onSizeChanged whenever the size changes and
 * applied in dispatchDraw around the drawing of the children.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jallazo.business.util.DensityUtil2;

/**
 * <pre>
 *     desc   : 顶部两角带圆角的布局
 * </pre>
 */
public class TopicDynamicLayout extends FrameLayout {

    //圆角半径
    private float cornerRadius;
    //剪切路径
    private Path clipPath;

    public TopicDynamicLayout(Context context) {
        this(context, null);
    }

    public TopicDynamicLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicDynamicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = DensityUtil2.dp2px(16);
        clipPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 剪切路径
        clipPath.reset();
        RectF rect = new RectF(0, 0, w, h);
        // Pairs of x and y radii in the order top-left, top-right, bottom-right, bottom-left, so
        // only the first two corners are rounded.
        float[] radius = new float[8];
        radius[0] = cornerRadius;
        radius[1] = cornerRadius;
        radius[2] = cornerRadius;
        radius[3] = cornerRadius;
        radius[4] = 0;
        radius[5] = 0;
        radius[6] = 0;
        radius[7] = 0;
        clipPath.addRoundRect(rect, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Only the children drawn in dispatchDraw are clipped; the layout's own background is
        // drawn before this and is not clipped. save and restore keep the clip from reaching later
        // drawing.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
