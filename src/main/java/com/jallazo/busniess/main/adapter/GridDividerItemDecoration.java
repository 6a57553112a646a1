/*
 * Spaces items of a two-column grid. Column 0 gets the edge gap on its left and half the spacing
 * on its right, and any other column gets the mirror of that, so neighbours sit one full spacing
 * apart. Each row gets spacing above it, with an optional different top gap for the first row.
 */
package com.jallazo.busniess.main.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private int headerCount = 0;
    private int edgeSpacing;
    /**
     * -1 means the first row uses spacing like every other row.
     */
    private int firstRowTop = -1;

    /**
     * @param spanCount    列数
     * @param headerCount  头部数量 int
     * @param spacing      竖向间隔
     * @param edgeSpacing  横向间隔
     * @param firstRowTop  第一行上间隔
     */
    public GridDividerItemDecoration(int spanCount, int headerCount, int spacing, int edgeSpacing, int firstRowTop) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.headerCount = headerCount;
        this.edgeSpacing = edgeSpacing;
        this.firstRowTop = firstRowTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int adapterPosition = parent.getChildAdapterPosition(view);
        // Positions are counted after the headers, so the first item past them is column 0 of row
        // 0.
        int position = adapterPosition - headerCount;

        if (headerCount != 0) { // 如果有头部
            // Only adapter position 0 matches here, and it gets no offsets at all.
            if (position == -headerCount) { // 如果是头部返回不需要重置padding
                return;
            }
        }
        // Example: spacing 20 and edgeSpacing 16 give column 0 left 16 and right 10, and column 1
        // left 10 and right 16, a 20 px gap between them.
        int column = position % spanCount;

        if (firstRowTop != -1) {
            if (position < spanCount) {// 上面间距
                outRect.top = firstRowTop;
            } else {
                outRect.top = spacing;
            }
        } else {
            outRect.top = spacing;
        }

        if (column == 0) {// 第一列（两边留间距）
            outRect.left = edgeSpacing;
            outRect.right = spacing / 2;
        } else { // 第二列（两边留间距）
            outRect.left = spacing / 2;
            outRect.right = edgeSpacing;
        }
    }
}
