/*
 * Adds a bottom gap under every grid cell except those in the final row, so rows are spaced apart
 * but nothing trails after the last one. getItemOffsets asks isLastRow, which works out row
 * numbers from the item position and the GridLayoutManager span count. With any other layout
 * manager, every item counts as being in the last row and gets no gap.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.util.DensityUtil2;

public class DynamicPictureItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 0;

    public DynamicPictureItemDecoration(int spacing) {
        // The argument goes through DensityUtil2.dp2px once here, and getItemOffsets uses the
        // stored result as it is.
        this.spacing = DensityUtil2.dp2px(spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildLayoutPosition(view);
        boolean isLastRow = isLastRow(childAdapterPosition, parent);
        if (!isLastRow) {
            outRect.bottom = spacing;
        }
    }

    private boolean isLastRow(int childAdapterPosition, RecyclerView recyclerView) {
        int spanCount2 = getSpanCount2(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            double itemCount = recyclerView.getAdapter().getItemCount();
            // Doubles keep the division from truncating. Example: with 5 items and 3 spans, rows =
            // ceil(5/3) = 2. Position 3 gives ceil(4/3) = 2, so it is in the last row; position 2
            // gives ceil(3/3) = 1, so it gets the bottom gap.
            double ceil = Math.ceil(itemCount / spanCount2);
            double rowIndex = Math.ceil((childAdapterPosition + 1) / ((double) spanCount2));
            return rowIndex >= ceil;
        }

        return true;
    }

    private int getSpanCount2(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }
}
