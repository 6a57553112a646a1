/*
 * Gives every RecyclerView item the same fixed offsets, which are set once in the constructor.
 */
package com.jallazo.business.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same space around every item: top, bottom, left and right, in pixels.
 */
public class ComprehensiveItemDecoration extends RecyclerView.ItemDecoration {
    private final int top;
    private final int bottom;
    private final int left;
    private final int right;

    public ComprehensiveItemDecoration(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Rect.set takes left, top, right, bottom, unlike the constructor's top, bottom, left,
        // right order; because neighbouring items each add their own offsets, the gap between two
        // stacked items is bottom plus top.
        outRect.set(left, top, right, bottom);
    }
}
