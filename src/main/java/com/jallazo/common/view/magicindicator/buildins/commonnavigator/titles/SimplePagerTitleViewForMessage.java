/*
 * Builds a frame holding a horizontal row with the title text, plus a small rounded bar pinned at
 * the bottom centre. onSelected and onDeselected change the text's size, colour and weight and the
 * bar's visibility. The constructor ends with onDeselected, so the view starts in the normal
 * style. The selected-style setters take effect at the next onSelected, while the normal-style
 * setters also apply at once when the view is not selected. The swipe-progress callbacks leave the
 * view unchanged.
 */
package com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.common.view.magicindicator.buildins.commonnavigator.a.d;

/**
 * Tab title: text that takes the selected size, colour and weight when its page is selected, and
 * optionally a short bar under it while selected.
 */
public class SimplePagerTitleViewForMessage extends FrameLayout implements d {
    /**
     * Protected so subclasses can add their own views beside the title in the same row.
     */
    protected final LinearLayout contentLayout;
    private final TextView titleView;
    private final View bottomSelView;
    private int selectedColor = Color.parseColor("#111111");
    private int normalColor = Color.parseColor("#999999");
    // px
    private float selectedSize;
    private float normalSize;
    private boolean selectedTextBold = true;
    private boolean hasBottomSel;

    public SimplePagerTitleViewForMessage(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Both sizes default to 16sp converted to px, because the text size is always applied with
        // COMPLEX_UNIT_PX.
        selectedSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        normalSize = selectedSize;

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The row wraps its content and is centred in the frame, so the title sits in the middle
        // of the tab.
        addView(contentLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        // Keeps the title on one line and ends it with an ellipsis when it is too long for the
        // tab.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        int padding = (int) (10 * density);
        titleView.setPadding(padding, 0, padding, 0);
        contentLayout.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        bottomSelView = new View(context);
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(Color.parseColor("#FFDA4C"));
        bar.setCornerRadius(2 * density);
        bottomSelView.setBackground(bar);
        bottomSelView.setVisibility(GONE);
        // The bar is 14dp by 4dp and sits 4dp above the bottom edge; onSelected shows it only when
        // hasBottomSel is set.
        LayoutParams barParams = new LayoutParams((int) (14 * density), (int) (4 * density),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        barParams.bottomMargin = (int) (4 * density);
        addView(bottomSelView, barParams);
        // onDeselected can be overridden, so a subclass's version runs here before that subclass's
        // constructor body and its fields are set.
        onDeselected(0, 0);
    }

    public TextView getTextView() {
        return titleView;
    }

    /**
     * Shows a bar under the title while it is selected.
     */
    public void setHasBottomSel(boolean hasBottomSel) {
        // Read only in onSelected, so the change shows at the next selection.
        this.hasBottomSel = hasBottomSel;
    }

    /**
     * Text sizes in px; they show at the next selection change.
     */
    public void setSelectedSize(float selectedSize) {
        this.selectedSize = selectedSize;
    }

    public void setNormalSize(float normalSize) {
        this.normalSize = normalSize;
        // Applied at once only while the view is not selected; a selected view picks the size up
        // at its next onDeselected.
        if (!isSelected()) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        }
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        if (!isSelected()) {
            titleView.setTextColor(normalColor);
        }
    }

    public void setSelectedTextBold(boolean selectedTextBold) {
        this.selectedTextBold = selectedTextBold;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setSelected(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedSize);
        titleView.setTextColor(selectedColor);
        // Bold only when the view is selected and selectedTextBold is set; onDeselected always
        // goes back to normal weight.
        titleView.setTypeface(Typeface.defaultFromStyle(selectedTextBold ? Typeface.BOLD : Typeface.NORMAL));
        bottomSelView.setVisibility(hasBottomSel ? VISIBLE : GONE);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setSelected(false);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        titleView.setTextColor(normalColor);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        bottomSelView.setVisibility(GONE);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // size and colour change on selection only
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // size and colour change on selection only
    }
}
