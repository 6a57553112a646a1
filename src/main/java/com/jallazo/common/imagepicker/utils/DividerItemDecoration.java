/*
 * RecyclerView decoration that adds a gap of size pixels between items and paints it in the given
 * colour. getItemOffsets reserves the space for each item except the last adapter position. onDraw
 * fills the same strip next to each attached child.
 */
package com.jallazo.common.imagepicker.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider of the given colour and size (pixels) between items: below each item for orientation
 * 1 (vertical lists), right of each item for 0 (horizontal); none after the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Only 1 selects vertical spacing. Every other value, not just 0, is treated as horizontal.
     */
    private final int orientation;
    private final int size;
    /**
     * A single Paint is reused for every draw. Its colour is set once in the constructor.
     */
    private final Paint paint = new Paint();

    public DividerItemDecoration(int orientation, int color, int size) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // NO_POSITION happens for views that are no longer bound, for example during removal.
        // Those views, and the final item, get no offset.
        if (position == RecyclerView.NO_POSITION || adapter == null || position == adapter.getItemCount() - 1) {
            return;
        }
        if (orientation == 1) {
            // Example: size 2 on a vertical list adds 2 px under each item. onDraw then fills
            // bottom..bottom+2 in that space.
            outRect.bottom = size;
        } else {
            outRect.right = size;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The loop skips the last child in child order, which is the last attached view, not
        // necessarily the last adapter item.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            if (orientation == 1) {
                // The divider is drawn in the offset area reserved by getItemOffsets, from the
                // child's bottom edge down by size.
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
