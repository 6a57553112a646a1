/*
 * Connects a ViewPager to a MagicIndicator by adding one page-change listener that forwards
 * scroll, select and state events to the indicator and then to an optional extra listener. Each
 * bind call adds another listener to the pager, and nothing here removes it.
 */
package com.jallazo.common.view.magicindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Lets a MagicIndicator follow a ViewPager.
 */
public class ViewPagerHelper {

    /**
     * Binds with no extra listener.
     */
    public static void bind(MagicIndicator magicIndicator, ViewPager viewPager) {
        bind(magicIndicator, viewPager, null);
    }

    /**
     * The indicator gets every page event first, then listener (may be null). The indicator
     * starts at the pager's current page.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager,
                            final ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        // Adding a listener reports nothing about the page already showing, so the indicator is
        // synced to it by hand; without this it keeps its own selection until the first page
        // change.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }

    public static void a(MagicIndicator magicIndicator, ViewPager viewPager, ViewPager.OnPageChangeListener listener) {
        bind(magicIndicator, viewPager, listener);
    }
}
