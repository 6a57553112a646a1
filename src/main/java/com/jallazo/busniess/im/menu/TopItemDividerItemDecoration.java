/*
 * Grid item decoration that adds a top offset only to the first row. An item's row is position /
 * spanCount, so with spanCount 4, positions 0 to 3 get topSpacing and position 4 gets none.
 */
package com.jallazo.busniess.im.menu;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TopItemDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int topSpacing;
    private int spanCount;

    public TopItemDividerItemDecoration(int topSpacing, int spanCount) {
        this.topSpacing = topSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position / spanCount == 0) {
            outRect.top = topSpacing;
        }
    }
}
