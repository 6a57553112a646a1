/*
 * Builds a tab strip from a NavigatorAdapter. buildViews lays the adapter's indicator and a row of
 * title views into one content frame, and onLayout measures each title's bounds and feeds them to
 * the indicator. The page-event methods then drive the indicator, the titles' selected and
 * enter/leave states, and the horizontal scroll. lastPosition and lastOffset remember the latest
 * scroll, so a later layout can put the indicator and the scroll back where the pager is. The mode
 * setters only take effect at the next setAdapter, because buildViews is what reads them.
 */
package com.jallazo.common.view.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.NavigatorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tab titles from a NavigatorAdapter with the adapter's indicator under them. In adjust
 * mode the titles share the width equally; otherwise they keep their own widths and the row
 * scrolls so that the current title stays at scrollPivotX of the width.
 */
public class CommonNavigator extends FrameLayout {
    private final List<IPagerTitleView> titleViews = new ArrayList<>();
    /**
     * Title bounds in content-frame coordinates, one per title child, refilled on every layout;
     * the list stays empty until the first layout.
     */
    private final List<Rect> positions = new ArrayList<>();
    private NavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    // titles in a strip of adjustWapHeight at the bottom instead of the full height
    private boolean adjustWap;
    private int adjustWapHeight;
    private int itemRightInterval;
    /**
     * Fraction of the navigator's width at which the current title's centre is held; 0.5 is the
     * middle.
     */
    private float scrollPivotX = 0.5f;
    /**
     * The selected page, kept across adapter changes and clamped to the new count.
     */
    private int currentIndex;
    private int lastPosition;
    private float lastOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setmAdjustWap(boolean adjustWap) {
        this.adjustWap = adjustWap;
    }

    public void setmAdjustWapHeight(int adjustWapHeight) {
        this.adjustWapHeight = adjustWapHeight;
    }

    /**
     * Space after each title, in px.
     */
    public void setItemRightInterval(int itemRightInterval) {
        this.itemRightInterval = itemRightInterval;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    /**
     * Builds the titles and the indicator; set the modes first.
     */
    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
        buildViews();
    }

    private void buildViews() {
        removeAllViews();
        titleViews.clear();
        positions.clear();
        // Views and lists built for the previous adapter are dropped, so a null adapter leaves
        // nothing shown.
        indicator = null;
        scrollView = null;
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        // Adjust mode needs no scrolling, so scrollView stays null and scrollToTitle does nothing.
        if (adjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            // fillViewport stretches the content to at least the navigator's width when the titles
            // are narrower.
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            // The indicator is added before the title row, so the FrameLayout draws it underneath
            // the titles.
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams containerParams = adjustWap
                ? new LayoutParams(LayoutParams.MATCH_PARENT, adjustWapHeight, Gravity.BOTTOM)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        content.addView(titleContainer, containerParams);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(context, i);
            if (!(titleView instanceof View)) {
                continue;
            }
            // In adjust mode, width 0 with weight 1 splits the row evenly; otherwise each title
            // takes its own width.
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.rightMargin = itemRightInterval;
            titleContainer.addView((View) titleView, params);
            titleViews.add(titleView);
        }
        // Clamps the kept index into the new range: currentIndex 5 with 3 titles becomes 2, and an
        // empty adapter gives 0.
        currentIndex = Math.min(currentIndex, Math.max(count - 1, 0));
        lastPosition = currentIndex;
        lastOffset = 0;
        selectTitles(currentIndex);
    }

    /**
     * After each layout the indicator gets the titles' bounds again.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            // Child coordinates are relative to titleContainer, so its top is added. With a 48 px
            // frame and adjustWapHeight 30, the row starts at 18, and a title spanning 0 to 30 is
            // stored as 18 to 48.
            positions.add(new Rect(child.getLeft(), titleContainer.getTop() + child.getTop(),
                    child.getRight(), titleContainer.getTop() + child.getBottom()));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
            // Replays the last scroll with the fresh bounds, since the indicator could not place
            // itself before any bounds existed.
            indicator.onPageScrolled(lastPosition, lastOffset, 0);
        }
        scrollToTitle(lastPosition, lastOffset);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        lastPosition = position;
        lastOffset = positionOffset;
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titleViews.size();
        // onLeave and onEnter fire only while the swipe is between pages; an offset of 0 means the
        // pager is resting on position.
        if (position >= 0 && position < count && positionOffset > 0) {
            titleViews.get(position).onLeave(position, count, positionOffset, true);
            if (position + 1 < count) {
                titleViews.get(position + 1).onEnter(position + 1, count, positionOffset, true);
            }
        }
        scrollToTitle(position, positionOffset);
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        selectTitles(position);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        // Before the first layout no bounds exist, so the selection is stored for onLayout to
        // apply.
        if (positions.isEmpty()) {
            lastPosition = position;
            lastOffset = 0;
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private void selectTitles(int position) {
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                titleViews.get(i).onSelected(i, count);
            } else {
                titleViews.get(i).onDeselected(i, count);
            }
        }
    }

    /**
     * Scrolls so the title under the pager sits at scrollPivotX of the width, moving with the
     * swipe towards the next one.
     */
    private void scrollToTitle(int position, float offset) {
        if (scrollView == null || positions.isEmpty() || position < 0) {
            return;
        }
        // Both indexes are clamped to the last title, so on the last page from equals to and the
        // row does not move.
        Rect current = positions.get(Math.min(position, positions.size() - 1));
        Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
        float pivot = getWidth() * scrollPivotX;
        float from = current.centerX() - pivot;
        float to = next.centerX() - pivot;
        // Example: width 400 and pivot 0.5 give 200; centres of 300 and 450 give from 100 and to
        // 250, so an offset of 0.5 scrolls to 175.
        scrollView.scrollTo((int) (from + (to - from) * offset), 0);
    }
}
