/*
 * PagerAdapter whose pages are existing BasePager view objects, not fragments. instantiateItem
 * attaches the view for a position to the container and returns that same view as the page key.
 * destroyItem detaches it again, and isViewFromObject matches pages by identity.
 */
package com.jallazo.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jallazo.busniess.main.view.pager.BasePager;

import java.util.List;

/**
 * Tab pages for a ViewPager: each page is a BasePager view, titled by the entry of titles at the
 * same index.
 */
public class HomePagerAdapter extends PagerAdapter {
    /**
     * Each page is one fixed view instance. It must be removed from its container before it can be
     * added again, which destroyItem takes care of.
     */
    private final List<? extends BasePager> pagers;
    private final List<String> titles;

    /** Pages without titles. */
    public HomePagerAdapter(List<? extends BasePager> pagers) {
        this(pagers, null);
    }

    public HomePagerAdapter(List<? extends BasePager> pagers, List<String> titles) {
        this.pagers = pagers;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null page list counts as zero pages, so instantiateItem is never asked for a position.
        return pagers == null ? 0 : pagers.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pagers.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of a shorter title list, and every position when titles is null,
        // get a null title rather than an exception.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
