/*
 * Places every child on a rotating sphere and projects it onto the view. reloadTags gets one view
 * per adapter item and gives it a point on a Fibonacci spiral. onLayout rotates those points by
 * angleX and angleY and sets each child's position, scale, alpha and Z. The frame loop in run()
 * reposts itself while running, and when a is 1 it advances both angles and requests a layout, so
 * rotation is driven by repeated layouts.
 */
package com.jallazo.busniess.gamecircle.tagcloub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jallazo.busniess.gamecircle.adapter.GameCirclePlayerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 3D 标签云: 子 view 均匀分布在一个球面上, 按深度缩放和变淡. 挂到窗口上后帧循环即开始, 字段 a 为 1
 * 时球体转动, 为 0 时停住; b() 停止帧循环, c() 重新开始, a() 停止并清空子 view.
 */
public class TagCloudView extends ViewGroup implements Runnable {

    // 每帧转过的弧度
    private static final float STEP = 0.02f;
    private static final double GOLDEN_ANGLE = Math.PI * (3 - Math.sqrt(5));

    /**
     * 1 转动, 0 静止
     */
    public int a;

    private GameCirclePlayerAdapter adapter;
    // 每个子 view 在单位球面上的坐标 x, y, z
    private final List<float[]> points = new ArrayList<>();
    private float angleX;
    private float angleY;
    private boolean running;

    public TagCloudView(Context context) {
        super(context);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(GameCirclePlayerAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        reloadTags();
    }

    /**
     * 按 adapter 当前数据重建子 view (斐波那契球面分布)
     */
    public void reloadTags() {
        removeAllViews();
        points.clear();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            addView(adapter.getView(getContext(), i, this));
            // Heights are spread evenly and stay off the poles: with 4 items, y is 0.75, 0.25,
            // -0.25 and -0.75. r is the ring radius at that height.
            float y = 1 - (i + 0.5f) * 2f / count;
            float r = (float) Math.sqrt(1 - y * y);
            // Each step turns by the golden angle, about 2.4 radians, so neighbouring points do
            // not line up.
            double phi = i * GOLDEN_ANGLE;
            points.add(new float[]{(float) Math.cos(phi) * r, y, (float) Math.sin(phi) * r});
        }
        requestLayout();
    }

    /**
     * 开始帧循环 (a 为 1 时才会真正转)
     */
    public void c() {
        // The running guard prevents posting a second loop, which would double the rotation speed.
        if (!running) {
            running = true;
            postOnAnimation(this);
        }
    }

    /**
     * 停止帧循环
     */
    public void b() {
        running = false;
        removeCallbacks(this);
    }

    /**
     * 释放: 停止转动并清空子 view
     */
    public void a() {
        b();
        removeAllViews();
        points.clear();
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        // When a is not 1, the loop keeps posting but does no layout.
        if (a == 1) {
            angleY += STEP;
            angleX += STEP / 2;
            requestLayout();
        }
        postOnAnimation(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        c();
    }

    @Override
    protected void onDetachedFromWindow() {
        b();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first so onLayout can read their sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        float cx = width / 2f;
        float cy = height / 2f;
        double sinX = Math.sin(angleX), cosX = Math.cos(angleX);
        double sinY = Math.sin(angleY), cosY = Math.cos(angleY);
        // Bounded by both lists in case they differ in size.
        for (int i = 0; i < getChildCount() && i < points.size(); i++) {
            View child = getChildAt(i);
            float[] p = points.get(i);
            // 先绕 y 轴再绕 x 轴转
            double x1 = p[0] * cosY + p[2] * sinY;
            double z1 = -p[0] * sinY + p[2] * cosY;
            double y2 = p[1] * cosX - z1 * sinX;
            double z2 = p[1] * sinX + z1 * cosX;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Keeps each child inside the view: width 600, height 800 and a 100 by 100 child give
            // min(500, 700) / 2 = 250.
            float radius = Math.min(width - w, height - h) / 2f;
            int left = Math.round(cx + (float) x1 * radius - w / 2f);
            int top = Math.round(cy + (float) y2 * radius - h / 2f);
            child.layout(left, top, left + w, top + h);
            // z 在 -1 (最远) 到 1 (最近) 之间
            float depth = (float) (z2 + 1) / 2f;
            // Example: z2 = 0 gives depth 0.5, scale 0.75 and alpha 0.65.
            float scale = 0.5f + 0.5f * depth;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(0.3f + 0.7f * depth);
            // Nearer children get a higher Z and so are drawn above farther ones.
            child.setTranslationZ(depth);
        }
    }
}
