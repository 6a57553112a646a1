/*
 * Insets horizontal list items so that the first starts edge px in, and every item but the last is
 * followed by space px; the last is followed by edge instead.
 */
package com.jallazo.common.imagepicker.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a horizontal list: space between items, edge before the first and after the last.
 */
public class HDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int edge;

    /**
     * No outer edge, only the gaps between items.
     */
    public HDividerItemDecoration(int space) {
        this(space, 0);
    }

    public HDividerItemDecoration(int space, int edge) {
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.left = position == 0 ? edge : 0;
        // The last item is found through state.getItemCount(), so a list with a single item gets
        // edge on both sides.
        outRect.right = position == state.getItemCount() - 1 ? edge : space;
    }
}
