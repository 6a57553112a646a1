/*
 * Spaces a vertical list. Each item gets the same left and right inset, and its top and bottom
 * insets depend on whether it is the first, the last or a middle item.
 */
package com.jallazo.busniess.main.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VDividerItemDecoration extends RecyclerView.ItemDecoration{

    private int sideSpacing;

    private int verticalSpacing;

    public VDividerItemDecoration(int sideSpacing, int verticalSpacing) {
        this.sideSpacing = sideSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = sideSpacing;
        outRect.right = sideSpacing;
        // Position 0 gets no vertical space, middle items get space only above, and the last item
        // also gets space below. With a single item, the first branch wins, so no bottom gap is
        // added.
        if (parent.getChildLayoutPosition(view) == 0) {
            //头部设置顶部间距为0
            outRect.top = 0;
            outRect.bottom = 0;
        } else if (parent.getChildLayoutPosition(view) == state.getItemCount() - 1) {
            outRect.bottom = verticalSpacing;
            outRect.top = verticalSpacing;
        } else {
            outRect.top = verticalSpacing;
            outRect.bottom = 0;
        }

    }
}
