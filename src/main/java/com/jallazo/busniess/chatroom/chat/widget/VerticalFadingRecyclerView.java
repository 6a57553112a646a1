/*
 * A RecyclerView that fades its top edge over 50dp by default and keeps parent views from
 * intercepting its touch events. Each constructor applies the fade setup, and the bottom edge fade
 * strength is held at zero.
 */
package com.jallazo.busniess.chatroom.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.ui.DensityUtils;

public class VerticalFadingRecyclerView extends RecyclerView {

    public VerticalFadingRecyclerView(Context context) {
        super(context);
        initFadingEdge();
    }

    public VerticalFadingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFadingEdge();
    }

    public VerticalFadingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFadingEdge();
    }

    private void initFadingEdge() {
        // 开启垂直渐变边缘
        setVerticalFadingEdgeEnabled(true);
        // 设置边缘长度（可根据需要调整）
        setFadingEdgeLength(DensityUtils.dipToPx(50));
    }

    /**
     * 可选：动态设置边缘长度
     * @param length 渐变边缘长度（像素）
     */
    public void setCustomFadingEdgeLength(int length) {
        // Length is in pixels and replaces the 50dp set at construction.
        setFadingEdgeLength(length);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // 上边缘渐变强度（0.0 - 1.0，1.0表示完全透明）
        return super.getTopFadingEdgeStrength();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // 下边缘渐变强度
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Requested on every event, including the first touch, so an enclosing scrolling parent
        // cannot take the gesture away from this list.
        getParent().requestDisallowInterceptTouchEvent(true); // 阻止父View拦截
        return super.dispatchTouchEvent(ev);
    }
}
