package com.jallazo.business.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a horizontal row; none before the first one.
 */
public class LoveStoryDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public LoveStoryDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = parent.getChildAdapterPosition(view) > 0 ? spacing : 0;
    }
}
