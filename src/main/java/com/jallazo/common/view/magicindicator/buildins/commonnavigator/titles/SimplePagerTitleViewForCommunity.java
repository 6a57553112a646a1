package com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallazo.business.R;

/**
 * Tab title with an arrow after the text for a tab that can open a list below it. The arrow shows
 * while such a tab is selected and points up while the list is open.
 */
public class SimplePagerTitleViewForCommunity extends SimplePagerTitleViewForMessage {
    private final ImageView arrowView;
    private boolean expandable;
    private boolean expanded;

    public SimplePagerTitleViewForCommunity(Context context) {
        super(context);
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.magic_title_arrow);
        int size = (int) (10 * getResources().getDisplayMetrics().density);
        contentLayout.addView(arrowView, new LinearLayout.LayoutParams(size, size));
        updateArrow();
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        updateArrow();
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        updateArrow();
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        updateArrow();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        updateArrow();
    }

    private void updateArrow() {
        // The superclass constructor selects before the arrow exists.
        if (arrowView == null) {
            return;
        }
        arrowView.setVisibility(expandable && isSelected() ? VISIBLE : GONE);
        arrowView.setRotation(expanded ? 180 : 0);
    }
}
