/*
 * Computes per-item offsets from the adapter position alone, splitting each column gap between the
 * two neighbouring items.
 */
package com.jallazo.business.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a grid of spanCount columns: rowSpace between rows, columnSpace between columns,
 * none along the outer edges; columns keep equal widths.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int rowSpace;
    private final int columnSpace;

    public GridSpaceItemDecoration(int spanCount, int rowSpace, int columnSpace) {
        this.spanCount = spanCount;
        this.rowSpace = rowSpace;
        this.columnSpace = columnSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The column comes from position % spanCount, which matches the grid only when every item
        // spans one column. With spanCount 3 and columnSpace 30: column 0 gets left 0 and right
        // 20, column 1 gets 10 and 10, and column 2 gets 20 and 0, so every item loses 20px and
        // every gap is 30.
        int column = position % spanCount;
        outRect.left = column * columnSpace / spanCount;
        outRect.right = columnSpace - (column + 1) * columnSpace / spanCount;
        // Items at positions below spanCount form the first row and get no top space.
        outRect.top = position >= spanCount ? rowSpace : 0;
    }
}
