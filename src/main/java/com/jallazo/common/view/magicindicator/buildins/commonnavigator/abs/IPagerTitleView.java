package com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title of a CommonNavigator; the navigator tells it when its page is selected and how far
 * a swipe has taken the pager into or out of its page.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
