/*
 * Adds spacing around the cells of a grid RecyclerView whose first adapter rows may be headers.
 * Each item's insets come from its position after subtracting headerCount: its column sets the
 * left and right insets, and its row can set its top inset.
 */
package com.jallazo.busniess.main.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RefreshGridDividerItemDecoration extends RecyclerView.ItemDecoration{

    private int spanCount;
    private int spacing;
    private int headerCount = 0;//头部个数

    /**
     * Extra pixels added to the left inset of every column after the first.
     */
    private int edgeOffset = 2;
    private int totalWidth;

    /**
     * Top inset for the first row of items; while it stays -1, the first row gets spacing like
     * every other row.
     */
    private int firstRowTop = -1;

    /**
     * @param spanCount RecyclerView 的列数
     * @param spacing 列间距 单位 px
     * @param headerCount 头布局个数
     */
    public RefreshGridDividerItemDecoration(int spanCount, int spacing, int headerCount,int totalWidth) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.headerCount = headerCount;
        this.totalWidth = totalWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //去掉头部后的位置
        int position = parent.getChildAdapterPosition(view) - headerCount;

        // When headers exist, only adapter position 0 returns here, leaving its outRect untouched.
        if (headerCount != 0 && position == -headerCount) {
            return;
        }

        // Example: spanCount 2, headerCount 1 and adapter position 3 give position 2, so column 0.
        int column = (position) % spanCount;
        if (firstRowTop != -1) {
            if(position < spanCount){
                //第一行特殊处理
                outRect.top = firstRowTop;
            }else{
                outRect.top = spacing;
            }
        }else{
            outRect.top = spacing;
        }

        if(column == 0){
            //第一列
            outRect.left = totalWidth;
            outRect.right = spacing;
        }else{
            outRect.left = totalWidth - spacing + edgeOffset;
            outRect.right = totalWidth;
        }
    }
}
