/*
 * Gives a grid item a right-hand gap of spacing only when it sits in the first column, counting
 * columns from adapter position firstPosition. The span count is read from the current layout
 * manager on every call, so the column test follows a changed span count.
 */
package com.jallazo.busniess.main.adapter;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DynamicGridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;
    private int firstPosition;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // A layout manager that is not a grid counts as one column, so every item gets the right
        // gap.
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else {
            spanCount = 1;
        }
        Log.e("------", parent.getChildAdapterPosition(view) + "/" + firstPosition + "/" + spanCount);
        // Example: with 3 spans and firstPosition 0, positions 0, 3 and 6 get the gap; a result of
        // -1 leaves remainder -1 in Java and gets none.
        int position = parent.getChildAdapterPosition(view) - firstPosition;
        if (position % spanCount == 0) {
            // 第一列
            outRect.left = 0;
            outRect.right = spacing;
        } else {
            // 不是第一列
            outRect.left = 0;
            outRect.right = 0;
        }
        Log.e("------", outRect.left + "/" + outRect.right);
    }
}
