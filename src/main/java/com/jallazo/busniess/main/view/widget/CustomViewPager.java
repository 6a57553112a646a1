/*
 * ViewPager that lets pages draw into its padding, hides the overscroll glow, and draws the
 * children farthest from its horizontal centre first, so the nearest page ends up on top.
 */
package com.jallazo.busniess.main.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;

public class CustomViewPager extends ViewPager {

    private ArrayList<Integer> drawOrder = new ArrayList<>();
    private SparseArray<Integer> positionByDistance = new SparseArray<>();


    public CustomViewPager(Context context) {
        super(context);

        initView();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        // 必须设置这个属性, 否者默认裁减
        setClipToPadding(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    /**
     * 渲染顺序, 从向最中间的view靠近的数字越大, 越晚渲染
     *
     * @param i          视图的个数
     * @param drawIndex  绘制序号
     * @return 该序号要绘制的子视图索引
     */
    @Override
    protected int getChildDrawingOrder(int i, int drawIndex) {

        // The order is rebuilt at the start of each draw pass or when the child count changes,
        // then reused for the remaining draw indices.
        if (drawIndex == 0 || positionByDistance.size() != i) {
            drawOrder.clear();
            positionByDistance.clear();
            int centerX = getViewCenterX(this);
            for (int index = 0; index < i; index++) {
                int distance = Math.abs(centerX - getViewCenterX(getChildAt(index)));
                // A tie is bumped by one, so two children 300 px away are keyed 300 and 301.
                if (positionByDistance.get(distance) != null) {
                    distance++;
                }
                drawOrder.add(distance);
                positionByDistance.append(distance, index);
            }
            Collections.sort(drawOrder);
        }
        // Reading the ascending list from its end gives far-to-near order: distances 0, 400 and
        // 420 draw as 420, 400, then 0.
        return positionByDistance.get(drawOrder.get(i - 1 - drawIndex));
    }

    /**
     * Uses on-screen coordinates for both the pager and its children, so their distances are
     * comparable.
     */
    private int getViewCenterX(View view) {
        int[] outLocation = new int[2];
        view.getLocationOnScreen(outLocation);
        return outLocation[0] + view.getWidth() / 2;
    }
}
