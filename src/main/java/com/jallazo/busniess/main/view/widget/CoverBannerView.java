/*
 * Dresses a CustomViewPager, inflated from a layout, as a cover-style banner: a FixedSpeedScroller
 * is swapped in by reflection and CoverModeTransformer scales the neighbouring pages. An auto-play
 * runnable advances one item every intervalMillis while playing is true. BannerPagerAdapter maps
 * virtual pager positions to list indices by modulo, and in loop mode it repeats the data 500
 * times.
 */
package com.jallazo.busniess.main.view.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xyz.wocwoc.R;

import java.lang.reflect.Field;
import java.util.List;

public class CoverBannerView<T> extends RelativeLayout {

    private CustomViewPager viewPager;
    private boolean loopEnabled = true;
    private boolean playing = false;
    private boolean touching = false;
    private BannerPagerAdapter adapter;

    private int currentPosition = 0;

    public CoverBannerView(Context context) {
        super(context);
        init(context);
    }

    public CoverBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        inflate(context, R.layout.cover_banner_view, this);
        viewPager = findViewById(R.id.mViewPager);
        // Keeps four pages on each side instantiated, so the neighbours the transformer scales
        // stay laid out while scrolling.
        viewPager.setOffscreenPageLimit(4);
        initScroller();
        // A non-null transformer makes ViewPager enable custom child drawing order, so
        // CustomViewPager's getChildDrawingOrder decides which page overlaps which.
        viewPager.setPageTransformer(true, new CoverModeTransformer(viewPager));

    }

    /**
     * Replaces ViewPager's private mScroller with a FixedSpeedScroller; if the field is missing or
     * cannot be set, the error is printed and the default scroller stays.
     */
    private void initScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(viewPager.getContext());
            mScroller.set(viewPager, fixedSpeedScroller);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler();

    private int intervalMillis = 2000;

    /**
     * 自动轮播
     */
    private final Runnable autoScrollRunnable = new Runnable() {

        @Override
        public void run() {
            if (playing) {
                // Reading the pager's item on each tick picks up any page the user swiped to.
                currentPosition = viewPager.getCurrentItem();
                currentPosition++;
                // At the last virtual page the pager snaps to item 0 without animation: with 3
                // looped items the count is 1500, so stepping from 1498 to 1499 resets to 0.
                if (currentPosition == adapter.getCount() - 1) {
                    currentPosition = 0;
                    viewPager.setCurrentItem(currentPosition, false);
                    handler.postDelayed(this, intervalMillis);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    handler.postDelayed(this, intervalMillis);
                }
            } else {
                // While paused it still reposts itself, so it resumes on the first tick after
                // playing turns true.
                handler.postDelayed(this, intervalMillis);
            }
        }
    };

    /**
     * Called once per instantiated page; a null holder makes createItemView throw.
     */
    public interface ViewHolderFactory<VH extends ViewHolder> {
        VH createHolder();
    }

    public interface ViewHolder<T> {
        View createView(Context context);

        void bindView(Context context, int position, T data);

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public static class BannerPagerAdapter<T> extends PagerAdapter {

        private List<T> data;
        private ViewPager viewPager;
        private boolean loop;
        private ViewHolderFactory holderFactory;
        private OnItemClickListener itemClickListener;

        @Override
        public int getCount() {
            // 4 items in loop mode give 2000 pages; null or empty data gives 0, so no page is
            // requested and the modulo in createItemView never divides by zero.
            return loop ? getDataSize() * 500 : getDataSize();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = createItemView(position, container);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // In loop mode, settling on the last virtual page jumps back to page 0 without
            // animation, so forward swiping can go on.
            if (loop) {
                int current = viewPager.getCurrentItem();
                if (current == getCount() - 1) {
                    scrollToPage(0);
                }
            }
        }

        private void scrollToPage(int page) {
            try {
                viewPager.setCurrentItem(page, false);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        private int getDataSize() {
            return data == null ? 0 : data.size();
        }

        private View createItemView(int position, ViewGroup container) {
            // With 3 items, virtual page 7 shows list index 1, which is also the index the click
            // listener reports.
            position = position % getDataSize();
            ViewHolder holder = holderFactory.createHolder();
            if (holder == null) {
                throw new RuntimeException("can not return a null holder");
            }
            View itemView = holder.createView(container.getContext());
            final int finalPosition = position;
            if (data != null && data.size() > 0) {
                holder.bindView(container.getContext(), finalPosition, data.get(finalPosition));
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, finalPosition);
                    }
                }
            });
            return itemView;
        }
    }
}
