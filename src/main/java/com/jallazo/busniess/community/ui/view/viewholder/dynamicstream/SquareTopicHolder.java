/*
 * Renders a feed item's topic tags as swipeable pages of a two-column grid, four tags per page,
 * plus a page indicator. bindItem hides both pager and indicator when the item has no tags;
 * otherwise bindTopics builds one page view per group of four through createPage, hands the pages
 * to a TopicVPAdapter, and sizes the indicator from the same countPages result so the two agree. A
 * page-change listener moves the indicator's selected index as the user swipes. TopicTagAdapter
 * fills each grid cell, giving the entry with id "topic_circle" a fixed icon and texts instead of
 * its own data.
 */
package com.jallazo.busniess.community.ui.view.viewholder.dynamicstream;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.community.bean.TopicTagBean;
import com.jallazo.busniess.community.bean.item.DynamicItem;
import com.jallazo.busniess.community.bean.item.DynamicTopicItem;
import com.jallazo.busniess.community.ui.view.widget.CustomIndicator;
import com.jallazo.common.view.widget.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class SquareTopicHolder extends SquareBaseHolder {
    private ViewPager viewPager;
    private CustomIndicator indicator;
    /**
     * Page views for the current tags; shared with the pager adapter and rebuilt on every bind.
     */
    private List<View> pageViews = new ArrayList<>();

    public static SquareBaseHolder create(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_dynamic_topic, parent, false);
        return new SquareTopicHolder(root);
    }

    public SquareTopicHolder(View itemView) {
        super(itemView);
        viewPager = itemView.findViewById(R.id.topic_viewpager);
        indicator = itemView.findViewById(R.id.topic_indicator);
    }

    @Override
    public void bindItem(DynamicItem item, int position) {
        super.bindItem(item, position);

        // Non-topic items return before any visibility change, leaving whatever the last bind set.
        if (!(item instanceof DynamicTopicItem)) {
            return;
        }

        DynamicTopicItem topicItem = (DynamicTopicItem) item;
        List<TopicTagBean> tags = topicItem.getTopicList();

        if (tags == null || tags.isEmpty()) {
            viewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);

            bindTopics(tags);
        }
    }

    private void bindTopics(List<TopicTagBean> tags) {
        // Both calls derive the page count from the same tags, so the indicator has one entry per
        // pager page.
        setupPager(tags);
        setupIndicator(tags);
    }

    private void setupPager(List<TopicTagBean> tags) {
        // Cleared in place because the previous adapter holds this same list; it is refilled
        // before the new adapter is set.
        pageViews.clear();

        int pageCount = countPages(tags);
        for (int i = 0; i < pageCount; ++i) {
            pageViews.add(createPage(i, tags));
        }

        // A fresh adapter on every bind makes the pager rebuild its pages from the new list.
        TopicVPAdapter adapter = new TopicVPAdapter(pageViews);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setSelectedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupIndicator(List<TopicTagBean> tags) {
        int pageNum = countPages(tags);
        indicator.setIndicator(pageNum, R.drawable.indicator_selected, R.drawable.indicator_normal);
    }

    // four topics per page, rounded up
    private int countPages(List<TopicTagBean> tags) {
        // E.g. 10 tags: 10 % 4 = 2, so pageNum = 10 / 4 + 1 = 3; 8 tags give exactly 2. bindItem
        // never calls this with an empty list.
        int divisor = 4;
        int listSize = tags.size();

        int pageNum;
        if (listSize % divisor == 0) {
            pageNum = listSize / divisor;
        } else {
            pageNum = listSize / divisor + 1;
        }

        return pageNum;
    }

    private View createPage(int index, List<TopicTagBean> tags) {
        LayoutInflater inflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so layout attributes on the layout's root are not applied.
        View pageView = inflater.inflate(R.layout.dynamic_topic_view, null);

        int maxNumInPage = 4;
        int start = index * maxNumInPage;
        // For 10 tags, page 2 spans start 8 to end min(12, 10) = 10, the last two tags; earlier
        // pages take four each.
        int end = Math.min((index + 1) * maxNumInPage, tags.size());

        // Copied out of the subList so each grid adapter holds its own list rather than a view of
        // the caller's.
        List<TopicTagBean> sortedTags = new ArrayList<>(tags.subList(start, end));

        GridView gridView = pageView.findViewById(R.id.topic_gridview);
        TopicTagAdapter adapter = new TopicTagAdapter(context, sortedTags);

        gridView.setAdapter(adapter);
        gridView.setNumColumns(2);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // The grid itself, not the inflated pageView, becomes the page added to the pager.
        return gridView;
    }

    /**
     * Serves a fixed list of prebuilt views: instantiateItem attaches the view for a position and
     * returns it as the key, and isViewFromObject matches by identity.
     */
    public static class TopicVPAdapter extends PagerAdapter {
        private List<View> views;

        public TopicVPAdapter(List<View> views) {
            super();

            this.views = views;
        }

        /**
         * Detaches the page when the pager drops it; instantiateItem later re-adds the same
         * instance instead of inflating again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public static class TopicTagAdapter extends BaseAdapter {
        private Context context;
        private List<TopicTagBean> tags;

        public TopicTagAdapter(Context context, List<TopicTagBean> tags) {
            this.context = context;
            this.tags = tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Object getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TopicTagBean tag = tags.get(position);
            TopicTagViewHolder holder;
            View root;

            // A null convertView means no recycled cell is available, so one is inflated and its
            // child lookups are cached in the holder.
            if (convertView == null) {
                holder = new TopicTagViewHolder();
                root = LayoutInflater.from(context).inflate(R.layout.item_dynamic_topic_tag, null);

                holder.cover = root.findViewById(R.id.topic_cover);
                holder.name = root.findViewById(R.id.topic_name);
                holder.joinNum = root.findViewById(R.id.topic_join_num);

                root.setTag(holder);
            } else {
                root = convertView;
                holder = (TopicTagViewHolder) root.getTag();
            }

            // This id marks an entry shown with a bundled icon and fixed texts instead of its own
            // cover, name and join count.
            if (TextUtils.equals(tag.getId(), "topic_circle")) {
                holder.cover.setImageResource(R.drawable.dynamic_topic_cirlce_icon);
                holder.name.setText("话题圈");
                holder.joinNum.setText("查看全部");
            } else {
                // A missing cover becomes an empty URL string rather than a null dereference.
                String coverUrl = tag.getCover() == null ? "" : tag.getCover().getData();
                ImageLoader.loadImage(context, holder.cover, coverUrl, R.drawable.dynamic_topic_cirlce_icon);
                holder.name.setText(tag.getName());
                holder.joinNum.setText(tag.getJoinNum() + "人参与");
            }

            return root;
        }

        public static class TopicTagViewHolder {
            RoundCornerImageView cover;
            TextView name;
            TextView joinNum;
        }
    }
}
