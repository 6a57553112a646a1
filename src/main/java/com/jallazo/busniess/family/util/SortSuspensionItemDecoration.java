/*
 * getItemOffsets reserves titleHeight of space above every item that starts a tag section, and
 * onDraw paints that section's title into the gap. onDrawOver paints the title of the first
 * visible item's section, pinned at the list's top padding. All three map child views to positions
 * in items through indexOf. indexOf assumes the items come last in the adapter, after any headers
 * and before one footer when the list is an XRecyclerView. The setters return this for chaining
 * and take effect at the next layout or draw.
 */
package com.jallazo.busniess.family.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.family.SuspensionItem;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.util.List;

/**
 * Draws a title above the first item of each run of items with the same suspension tag, and keeps
 * the title of the top section pinned to the top of the list.
 */
public class SortSuspensionItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Kept by reference and read at every layout and draw, so its size and order must match the
     * adapter's items at all times.
     */
    private final List<? extends SuspensionItem> items;
    private final RecyclerView recyclerView;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private int titleHeight;
    private int paddingStart;
    private int titleMargin;
    private float[] cornerRadii;

    public SortSuspensionItemDecoration(Context context, List<? extends SuspensionItem> items, RecyclerView recyclerView) {
        this.items = items;
        this.recyclerView = recyclerView;
        // 24dp in pixels, e.g. 72px at density 3.0.
        titleHeight = (int) (24 * context.getResources().getDisplayMetrics().density);
        backgroundPaint.setColor(0xFFF6F7F9);
        textPaint.setColor(0xFF999999);
        // 11sp, scaled by scaledDensity so it follows the user's font size setting.
        textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Takes raw pixels, unlike the sp-based default set in the constructor.
     */
    public SortSuspensionItemDecoration setTitleTextSize(int textSize) {
        textPaint.setTextSize(textSize);
        return this;
    }

    public SortSuspensionItemDecoration setTextSize(int textSize) {
        return setTitleTextSize(textSize);
    }

    public SortSuspensionItemDecoration setTitleTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public SortSuspensionItemDecoration setTextColor(int color) {
        return setTitleTextColor(color);
    }

    /**
     * Raw pixels; changes both the drawn height and the gap getItemOffsets leaves.
     */
    public SortSuspensionItemDecoration setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
        return this;
    }

    public SortSuspensionItemDecoration setTitlePaddingLeft(int paddingLeft) {
        this.paddingStart = paddingLeft;
        return this;
    }

    public SortSuspensionItemDecoration setPaddingStart(int paddingStart) {
        return setTitlePaddingLeft(paddingStart);
    }

    public SortSuspensionItemDecoration setTitleBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        return this;
    }

    public SortSuspensionItemDecoration setBackgroundColor(int color) {
        return setTitleBackgroundColor(color);
    }

    /**
     * Corner radii of the title background, as for Path.addRoundRect.
     */
    public SortSuspensionItemDecoration setCornerRadii(float[] cornerRadii) {
        this.cornerRadii = cornerRadii;
        return this;
    }

    /**
     * Left and right margin of the title background.
     */
    public SortSuspensionItemDecoration setTitleMargin(int titleMargin) {
        this.titleMargin = titleMargin;
        return this;
    }

    /**
     * Index in the item list of the view, or -1 for header and footer views.
     */
    private int indexOf(View view) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int position = recyclerView.getChildAdapterPosition(view);
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return -1;
        }
        int footers = recyclerView instanceof XRecyclerView ? 1 : 0;
        // Headers are counted as whatever precedes the items. E.g. an adapter count of 12 with one
        // footer and 10 items gives 1 header, so position 1 maps to index 0, and the footer at
        // position 11 maps to 10, which the range check rejects.
        int index = position - (adapter.getItemCount() - footers - items.size());
        return index >= 0 && index < items.size() ? index : -1;
    }

    /**
     * Equal tags must sit next to each other: a tag split into two runs gets a title above each
     * run. An item without a tag, or with isShowSuspension false, never starts a section.
     */
    private boolean startsSection(int index) {
        SuspensionItem item = items.get(index);
        if (!item.isShowSuspension() || TextUtils.isEmpty(item.getSuspensionTag())) {
            return false;
        }
        return index == 0 || !TextUtils.equals(item.getSuspensionTag(), items.get(index - 1).getSuspensionTag());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int index = indexOf(view);
        if (index >= 0 && startsSection(index)) {
            outRect.set(0, titleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int index = indexOf(child);
            if (index >= 0 && startsSection(index)) {
                // Subtracting the top margin puts the title's bottom edge right above the margin,
                // inside the gap getItemOffsets made.
                int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
                drawTitle(c, parent, bottom - titleHeight, items.get(index).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int index = indexOf(first);
        // No pinned title is drawn when the top child is a header or footer, or when its item
        // hides its tag.
        if (index < 0 || !items.get(index).isShowSuspension() || TextUtils.isEmpty(items.get(index).getSuspensionTag())) {
            return;
        }
        int top = parent.getPaddingTop();
        // The next section's title pushes the pinned one up as it arrives.
        if (index + 1 < items.size() && startsSection(index + 1) && first.getBottom() < top + titleHeight) {
            // E.g. a top padding of 0, titleHeight 72 and the first child's bottom at 50 give top
            // -22, so the pinned title slides up out of view.
            top = first.getBottom() - titleHeight;
        }
        drawTitle(c, parent, top, items.get(index).getSuspensionTag());
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String title) {
        RectF rect = new RectF(parent.getPaddingLeft() + titleMargin, top, parent.getWidth() - parent.getPaddingRight() - titleMargin, top + titleHeight);
        // cornerRadii must hold eight values, an x and a y radius for each corner.
        if (cornerRadii != null) {
            Path path = new Path();
            path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
            c.drawPath(path, backgroundPaint);
        } else {
            c.drawRect(rect, backgroundPaint);
        }
        textPaint.getTextBounds(title, 0, title.length(), textBounds);
        // The baseline sits half the spare height below the text's measured height, which roughly
        // centres the text: a height of 72 and a text height of 30 put it at top + 51.
        c.drawText(title, rect.left + paddingStart, top + (titleHeight + textBounds.height()) / 2f, textPaint);
    }
}
