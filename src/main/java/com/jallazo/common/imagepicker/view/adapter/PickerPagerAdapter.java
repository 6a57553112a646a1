/*
 * Presents a fixed list of BasePickerPager views, one per page, with each title taken from the
 * same index in a parallel titles list. getCount uses only pagers.size(), so titles needs at least
 * that many entries. The pager views are created once by the caller and reused; this adapter only
 * attaches and detaches them.
 */
package com.jallazo.common.imagepicker.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.jallazo.common.imagepicker.view.pager.BasePickerPager;

import java.util.List;

public class PickerPagerAdapter extends PagerAdapter {

    private List<BasePickerPager> pagers; // 每页显示的view
    private List<String> titles;

    public PickerPagerAdapter(List<BasePickerPager> pagers, List<String> titles) {
        this.pagers = pagers;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //目的就是：让每个界面显示，每一个view
        //添加页卡
        View view = pagers.get(position);
        // The pager view itself is attached, so it must not already have a parent when the
        // ViewPager asks for this page, or addView throws.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the pager object stays in the list and is attached again later.
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Indexed by the same position as pagers.
        return titles.get(position);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // With POSITION_NONE, notifyDataSetChanged detaches and re-adds every pager view.
        return POSITION_NONE;
    }
}
