/*
 * Gives grid cells top and side offsets, skips the item at adapter position 0 when headers are
 * counted, and puts the first column against the left padding.
 */
package com.xyz.busniess.main.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RefreshGridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;//间距
    private int headerCount = 0;
    private int gutter = 2;
    private int horizontalPadding;// 左和右的间距(包括补差)
    private int firstRowTop = -1;//第一行的顶部间距 -1表示不需要设置


    public RefreshGridDividerItemDecoration(int spanCount, int spacing, int p, int padding) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.headerCount = p;
        horizontalPadding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // p counts cells after the headers. With a non-zero headerCount, adapter position 0 gives
        // p == -headerCount and gets no offsets. With spanCount 2, spacing 10 and padding 12,
        // column 0 gets left 12 and right 10, and column 1 gets left 12 - 10 + 2 = 4 and right 12.
        int p = parent.getChildAdapterPosition(view) - headerCount;
        if (headerCount != 0 && p == -headerCount)  return;
        int column = p % spanCount;
        if (firstRowTop != -1) {
            if (p < spanCount) {
                outRect.top = firstRowTop;

            } else {
                outRect.top = spacing;
            }
        } else {
            outRect.top = spacing;
        }

        if (column == 0) {
            outRect.left = horizontalPadding;
            outRect.right = spacing;
        } else {
            outRect.left = horizontalPadding - spacing + gutter;
            outRect.right = horizontalPadding;
        }
    }
}
