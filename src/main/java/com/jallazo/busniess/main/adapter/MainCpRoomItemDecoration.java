/*
 * Sets top, bottom and left gaps for a list whose first firstRowCount items form a top row, while
 * later items pair up around an index given through setSplitIndex. A 5 dp left gap marks one item
 * of each pair, and which parity gets it flips at splitIndex. The last item also gets a bottom
 * gap, so the list ends with space below it.
 */
package com.jallazo.busniess.main.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.main.view.pager.sub.MainSubCPRoomListPager;

public class MainCpRoomItemDecoration extends RecyclerView.ItemDecoration {
    private int columnSpacing;
    private int rowSpacing;
    /**
     * Stays 0 until setSplitIndex is called; it is read afresh on each getItemOffsets call.
     */
    private int splitIndex;
    private int firstRowTop = -1;
    private int firstRowCount = 0;

    public MainCpRoomItemDecoration(int columnSpacing, int rowSpacing, int firstRowTop, int firstRowCount) {
        this.columnSpacing = columnSpacing;
        this.rowSpacing = rowSpacing;
        this.firstRowTop = firstRowTop;
        this.firstRowCount = firstRowCount;
    }

    public void setSplitIndex(int splitIndex) {
        this.splitIndex = splitIndex;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Items before firstRowCount - 1, and the last item, keep the left value RecyclerView
        // passes in, which it clears to zero before asking each decoration.
        if (position >= firstRowCount - 1 && position < state.getItemCount() - 1) {
            if (splitIndex > firstRowCount - 1) {
                // Example: with firstRowCount 3 and splitIndex 6, position 4 (before the split,
                // even) and position 7 (after it, odd) get 5 dp, while position 6 matches neither
                // test and gets 0.
                if ((position < splitIndex && position % 2 == 0) || (position > splitIndex && position % 2 == 1)) {// 第二列
                    outRect.left = DensityUtil2.dp2px(5);
                } else {
                    outRect.left = 0;
                }
                // When splitIndex matches the CP pager's bannerPosition, that item and the one after
                // it override the parity rule.
                if (splitIndex == MainSubCPRoomListPager.bannerPosition && position == MainSubCPRoomListPager.bannerPosition) {
                    outRect.left = DensityUtil2.dp2px(5);
                }
                if (splitIndex == MainSubCPRoomListPager.bannerPosition && position == MainSubCPRoomListPager.bannerPosition + 1) {
                    outRect.left = 0;
                }
            } else if (splitIndex == firstRowCount - 1) {
                outRect.left = 0;
            } else if (splitIndex == 1) {
                outRect.left = 0;
            } else {
                // Any other split before the top row's end, including the default 0 when
                // firstRowCount is above 1, falls back to plain parity.
                if (position % 2 == 0) {// 第二列
                    outRect.left = DensityUtil2.dp2px(5);
                } else {
                    outRect.left = 0;
                }
            }
        }

        if (position < firstRowCount) {// 第一行
            if (firstRowTop != -1) {
                outRect.top = firstRowTop;
            } else {
                outRect.top = 0;
            }
            // When exactly one item follows the top row, the top row's last item is pushed down by
            // rowSpacing once a split above 0 is set.
            if (state.getItemCount() - 1 == firstRowCount) {
                if (position == firstRowCount - 1 && splitIndex > 0) {
                    outRect.top = rowSpacing;
                }
            }
            outRect.bottom = 0;
        } else if (position == state.getItemCount() - 1) {// 最后一个
            outRect.top = rowSpacing;
            outRect.bottom = rowSpacing;
        } else {// 其它位置
            outRect.top = rowSpacing;
            outRect.bottom = 0;
        }
    }
}
