/*
 * Item decoration that puts the same top offset, in pixels, above each child of a RecyclerView, so
 * every item sits spacing pixels below the one before it.
 */
package com.jallazo.busniess.im.menu;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public ItemDividerItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.top = spacing;
    }
}
