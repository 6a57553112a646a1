/*
 * Gives each grid cell left and right insets that add up to spacing between neighbouring columns
 * and leave the outer edges bare, plus a top inset on every row after the first. Each cell loses
 * about spacing minus spacing/spanCount in total, so the columns stay equally wide.
 */
package com.jallazo.common.imagepicker.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing between the cells of a grid, none along its outer edges; every column keeps the
 * same width.
 */
public class GridNormalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public GridNormalDividerItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        outRect.left = column * spacing / spanCount;
        // With spanCount 3 and spacing 12: column 0 gets 0 and 8, column 1 gets 4 and 4, and
        // column 2 gets 8 and 0, so each gap is 12 and each cell loses 8.
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.top = position >= spanCount ? spacing : 0;
    }
}
