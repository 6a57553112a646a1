/*
 * Displays one pager tab title as a text and a selection icon, implementing IPagerTitleView. The
 * style switches in one step on selection changes. Selected means the selected size, the selected
 * color, optional bold and a visible icon. Deselected means the normal size and color, regular
 * weight and a hidden icon. Scroll-progress callbacks change nothing, and colors stay 0, fully
 * transparent, until their setters are called.
 */
package com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.svglibrary.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class WeddingHallTitleView extends RelativeLayout implements IPagerTitleView{
    private int selectedColor;
    private int normalColor;
    /**
     * Both sizes start as 14dp converted to pixels once at construction; they are applied with
     * COMPLEX_UNIT_PX, so setNormalSize and setSelectedSize also expect pixel values.
     */
    protected int selectedSize = DensityUtil2.dp2px(14f);
    protected int normalSize = DensityUtil2.dp2px(14f);

    private float changePercent = 0.5f;
    private boolean selectedTextBold = true;
    private boolean selected = false;

    private TextView titleView;
    private ImageView selectIcon;

    public WeddingHallTitleView(Context context) {
        super(context);
        initView(context);
    }

    public WeddingHallTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        // With this view as root, the inflated children are attached to this RelativeLayout and
        // the returned view is this view itself.
        View rootView = inflate(context, getInflateId(), this);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        selectIcon = (ImageView) rootView.findViewById(com.xyz.wocwoc.R.id.iv_select);
        // Long titles stay on one line and are cut at the end with an ellipsis.
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * index and totalCount are ignored; the style comes from the fields at call time, so setters
     * take effect on the next selection change.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        selected = true;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedSize);
        titleView.setTextColor(selectedColor);
        titleView.setTypeface(Typeface.defaultFromStyle(selectedTextBold ? Typeface.BOLD : Typeface.NORMAL));
        selectIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selected = false;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        titleView.setTextColor(normalColor);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        selectIcon.setVisibility(View.GONE);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    public TextView getTextView() {
        return titleView;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public float getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }

    public void setNormalSize(int normalSize) {
        this.normalSize = normalSize;
    }

    public void setSelectedSize(int selectSize) {
        this.selectedSize = selectSize;
    }

    public void setSelectedTextBold(boolean selectedBold) {
        this.selectedTextBold = selectedBold;
    }

    /**
     * Returns this view's own flag rather than View's selected state; setSelected is not
     * overridden here, so the two can differ.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Called from the constructor through initView, before any subclass field initializers run, so
     * an override must not depend on subclass fields.
     */
    public int getInflateId(){
        return com.xyz.wocwoc.R.layout.wedding_hall_tab_indicator;
    }
}
