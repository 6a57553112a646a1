/*
 * Lays children out left to right and wraps them onto a new row when the next one would pass the
 * content width. onMeasure measures each child and packs the children into FlowRow objects held in
 * rows; onLayout then places them from those rows, so the two must run in that order over the same
 * children. In the first view of each row, a TextView that reaches the full width has its text cut
 * and ended with "...". Children come either from addView or from a FlowAdapter, whose refresh
 * rebuilds every child from scratch.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class RouteeFlowLayout extends ViewGroup {

    private int horizontalSpacing = 10;   // 水平间距
    private int verticalSpacing = 15; // 垂直间距
    private ArrayList<FlowRow> rows = new ArrayList<>(); // 存储所有的流式行
    private int contentWidth;
    private FlowAdapter adapter;
    /**
     * When true, onMeasure never joins a child to a non-empty row, which gives one child per row.
     */
    private boolean showInLastLine = false;

    public RouteeFlowLayout(Context context) {
        super(context);
    }

    public RouteeFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteeFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * 为true时每个子View单独占一行
     */
    public void setShowInLaseLine(boolean showInLaseLine) {
        this.showInLastLine = showInLaseLine;
    }

    /**
     * 行
     */
    class FlowRow {
        /**
         * The sum of the member widths plus one horizontalSpacing between each pair; height is the
         * tallest member's height.
         */
        private int width;
        private int height;
        private ArrayList<View> views = new ArrayList<>();

        public FlowRow() {
        }

        public void addView2(View view) {

            // A view already in the row is skipped, so its width and height are not counted twice.
            if (!views.contains(view)) {
                views.add(view);
                if (views.size() == 1) {
                    width = view.getMeasuredWidth();
                } else {
                    width += view.getMeasuredWidth() + horizontalSpacing;
                }
                height = Math.max(height, view.getMeasuredHeight());
            }
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public ArrayList<View> getViews() {
            return views;
        }
    }

    /****************
     * measure相关
     ****************/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //注意：这里重新计算，内部会有重复添加情况
        rows.clear();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        contentWidth = widthSize - getPaddingLeft() - getPaddingRight();
        FlowRow row = new FlowRow();
        int cacheHeight = getPaddingTop() + getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // 测量子View的宽度和高度
            child.measure(MeasureSpec.makeMeasureSpec(widthSize,
                    MeasureSpec.AT_MOST), 0);
            // A row always takes its first child even when that child is wider than contentWidth,
            // so every stored row is non-empty.
            if (row.getViews().size() == 0) {
                row.addView2(child);
            } else if (!showInLastLine && row.getWidth() + horizontalSpacing + child.getMeasuredWidth() <= contentWidth) {
                row.addView2(child);
            } else {
                rows.add(row);
                row = new FlowRow();
                row.addView2(child);
            }
            // The row in progress is stored only after the last child; with no children, rows
            // stays empty.
            if (i == getChildCount() - 1) {
                rows.add(row);
            }
        }

        for (int j = 0; j < rows.size(); j++) {
            cacheHeight += rows.get(j).getHeight();
        }

        int sizeWidth = widthSize;
        // Row heights are stacked with one verticalSpacing between each pair of rows; the width is
        // always the full given width.
        int sizeHeight = cacheHeight + verticalSpacing * (rows.size() - 1);
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < rows.size(); i++) {
            FlowRow row = rows.get(i);
            if (i > 0) {
                FlowRow previousRow = rows.get(i - 1);
                // Each row's top is the previous top plus the previous row's height and one
                // verticalSpacing, matching the sum used in onMeasure.
                top = top + verticalSpacing + previousRow.getHeight();
            }
            ArrayList<View> viewsInRow = row.getViews();
            //空余宽度
            float padding = getRemainingWidth(row) / viewsInRow.size();

            for (int j = 0; j < viewsInRow.size(); j++) {
                View view = viewsInRow.get(j);
                int maxWidth = (int) (view.getMeasuredWidth() + padding);
                int maxWidthSp = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
                if (j == 0) {
                    int measuredWidth = view.getMeasuredWidth();
                    int width = Math.min(measuredWidth, contentWidth);
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // The clamped width is written back to the layout params, so later measures of
                    // this child use it as its width.
                    params.width = width;
                    view.setLayoutParams(params);
                    // Because of the clamp, a first child measured wider than the content area is
                    // laid out no wider than that area.
                    view.layout(left, top, left + width, top
                            + view.getMeasuredHeight());
                    if (view instanceof TextView) {
                        TextView textView = ((TextView) view);
                        String text = textView.getText().toString();
                        // A text view that fills the full width is cut and "..." is appended. Text
                        // that already ends with "..." is left as it is.
                        if (width == contentWidth && !text.endsWith("...")) {
                            int ellipsisIndex = measureEllipsisIndex(
                                    text, contentWidth,
                                    textView.getPaint());
                            if (ellipsisIndex > 0) {
                                // Drops one more character than measured to make room for the
                                // dots.
                                text = text.substring(0, ellipsisIndex - 1);
                            }
                            String endChar = "...";
                            text += endChar;
                            textView.setText(text);
                        }

                    }
                } else {
                    // Each later view takes the top and bottom of the view before it, so every
                    // view in a row shares the first view's vertical bounds, whatever its own
                    // height.
                    View previousView = viewsInRow.get(j - 1);
                    int childLeft = 0;
                    if (previousView.getVisibility() == View.GONE) {
                        // The view after a GONE view starts at the GONE view's left edge, and no
                        // spacing is added for the GONE view.
                        childLeft = previousView.getLeft();
                    } else {
                        childLeft = previousView.getRight() + horizontalSpacing;
                    }
                    view.layout(childLeft, previousView.getTop(),
                            childLeft + view.getMeasuredWidth(), previousView.getBottom());
                }
            }
        }
    }

    /**
     * Returns the index of the last character whose prefix still fits in width: i-1 when character
     * i overflows, and i when the prefix matches width exactly. Example: if prefixes up to "abcd"
     * fit and "abcde" overflows at i=4, 3 is returned and the caller keeps "ab" before "...". An
     * empty string gives 0. A loop result of 0, or no overflow at all, becomes length-1.
     */
    private static int measureEllipsisIndex(String source, int width, TextPaint paint) {
        if (TextUtils.isEmpty(source)) return 0;
        int ellipsisIndex = 0;
        for (int i = 0; i < source.length(); i++) {
            //指定的文字开始位置，及文字长度
            float showLength = paint.measureText(source.substring(0, i + 1));
            if (showLength > width) {
                ellipsisIndex = i - 1;
                break;
            } else if (showLength == width) {
                ellipsisIndex = i;
                break;
            }
        }
        ellipsisIndex = ellipsisIndex == 0 ? source.length() - 1 : ellipsisIndex;
        return ellipsisIndex;
    }

    /**
     * The free space on a row: the measured width minus horizontal padding minus the row's packed
     * width.
     */
    private int getRemainingWidth(FlowRow row) {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight()
                - row.getWidth();
    }

    // ------------------ 转换为Adapter模式 ---------------------

    public static abstract class ViewHolder {
        /**
         * Never null, because the constructor rejects null.
         */
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public interface DataChangedListener {
        public void onDataChanged();
    }

    public static abstract class FlowAdapter<VH extends ViewHolder> {
        private DataChangedListener listener;

        public abstract VH onCreateViewHolder(ViewGroup parent);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /**
         * Pushes a rebuild to the layout bound through setAdapter; with no listener set, it does
         * nothing.
         */
        public void notifyDataChanged() {
            if (listener != null) {
                listener.onDataChanged();
            }
        }

        public void setDataChangedListener(DataChangedListener listener) {
            this.listener = listener;
        }
    }

    /**
     * A single listener handed to whichever adapter is set, so every notifyDataChanged triggers
     * refresh.
     */
    private DataChangedListener adapterListener = new DataChangedListener() {
        @Override
        public void onDataChanged() {
            refresh();
        }
    };

    /**
     * Registers the listener on the new adapter and builds the children right away; the adapter
     * must not be null.
     */
    public void setAdapter(FlowAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setDataChangedListener(adapterListener);
        refresh();
    }

    /**
     * No views are reused: all children are removed, and one new holder is created and bound for
     * each position, then added in order. setAdapter must have run first. Each addView requests a
     * new layout, so the rows are rebuilt on the next measure.
     */
    public void refresh() {
        FlowAdapter mAdapter = this.adapter;
        this.removeAllViews();
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ViewHolder holder = mAdapter.onCreateViewHolder(this);
            mAdapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

}
