/*
 * Gives every item a fixed left inset and vertical gaps, with an optional special top offset for
 * the leading items.
 */
package com.jallazo.busniess.main.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 往左偏移
 */

public class VLeftDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int leftOffset;
    private int itemGap;
    private int firstItemTop = -1; //-1表示没有特殊要求
    private int topItemCount = 0;

    public VLeftDividerItemDecoration(int leftOffset, int itemGap) {
        this.leftOffset = leftOffset;
        this.itemGap = itemGap;
    }

    public VLeftDividerItemDecoration(int leftOffset, int itemGap,int firstItemTop,int topItemCount) {
        this.leftOffset = leftOffset;
        this.itemGap = itemGap;
        this.firstItemTop = firstItemTop;
        this.topItemCount = topItemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = leftOffset;
        outRect.right = 0;
        // Positions 0 through topItemCount inclusive get no bottom gap, plus firstItemTop as the
        // top offset unless it is -1; for example, topItemCount 2 covers positions 0, 1 and 2.
        // Because this check runs first, the last item gets top and bottom gaps only when it is
        // outside that range. All other items get only a top gap.
        if(parent.getChildLayoutPosition(view) <= topItemCount){
            if(firstItemTop != -1) {
                outRect.top = firstItemTop;
            }
            outRect.bottom = 0;
        }else if(parent.getChildLayoutPosition(view) == state.getItemCount() - 1){
            outRect.top = itemGap;
            outRect.bottom = itemGap;
        }else{
            outRect.top = itemGap;
            outRect.bottom = 0;
        }
    }
}
