/*
 * Adds equal left and right spacing to every list item and picks the vertical gaps from the item's
 * position.
 */
package com.xyz.busniess.main.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;//水平间距 左 右
    private int verticalSpacing;// 垂直间距 上 下

    public VDividerItemDecoration(int horizontal, int  vertical) {
        horizontalSpacing = horizontal;
        verticalSpacing = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
        // The first item gets no vertical gap, the last gets the gap above and below, and all
        // others get it only above. With a single item, position 0 takes the first branch.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = 0;
            outRect.bottom = 0;
        } else if (parent.getChildLayoutPosition(view) == state.getItemCount() - 1) {
            outRect.bottom = verticalSpacing;
            outRect.top = verticalSpacing;//上下间距
        } else {
            outRect.top = verticalSpacing; //上下间距
            outRect.bottom = 0;
        }
    }
}
