/*
 * Serves a fixed list of BasePager views to a ViewPager, adding each page view to the container
 * when it is instantiated and removing it when destroyed; the view itself is the page key.
 */
package com.jallazo.busniess.gift.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jallazo.busniess.main.view.pager.BasePager;

import java.util.List;

public class GiftContainerPageAdapter extends PagerAdapter {
    public List<BasePager> pages;

    public GiftContainerPageAdapter(List<BasePager> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View v = pages.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, so entries
        // replaced in pages are picked up.
        return POSITION_NONE;
    }
}
