/*
 * A banner of topic pages, where each page shows up to four topic cards. Topic groups fetched
 * through DynamicRequest are cut into chunks of four and stored in topics, which the banner
 * binder, the callback and the auto-scroll checks all share. refresh always fetches. onShow
 * fetches again only when five minutes have passed and resumes auto-scroll when pages exist.
 * onHide stops auto-scroll.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.jallazo.business.common.view.widget.cycleViewPager.RecycleBannerAdapter;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.community.bean.TopicTagBean;
import com.jallazo.busniess.community.request.DynamicRequest;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.ui.activity.TopicDynamicListActivity;
import com.jallazo.busniess.community.ui.view.pager.CommunityDynamicPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多话题
 */

public class DynamicListTopicView extends LinearLayout {
    private InitRecycleViewpager recycleViewPager;
    private CommunityDynamicPager pager;
    private boolean visible;

    /**
     * One inner list per banner page, each holding at most four topics after splitting.
     */
    private List<List<TopicTagBean>> topics = new ArrayList<>();

    /**
     * Time of the last fetch request, in elapsedRealtime milliseconds. Its start value of 0 makes
     * the first onShow fetch whenever the device has been up at least five minutes.
     */
    private long lastRefreshTime = 0L;

    public DynamicListTopicView(Context context) {
        super(context);
        init(context);
    }

    public DynamicListTopicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicListTopicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.dynamic_list_topic_view, this);
        recycleViewPager = findViewById(R.id.initRecycleView);
        recycleViewPager.setAutoscroollTime(5000);
        //是否需要在切换至页面时重新轮播
        recycleViewPager.setNeedReAutoScroll(true);
        recycleViewPager.setNeedJudgeOutSideWindow(true);
        recycleViewPager.getIvDian().setIndicatorRes(R.drawable.indicator_selected_left, R.drawable.indicator_normal);
    }

    public void setCommunityDynamicPager(CommunityDynamicPager pager) {
        this.pager = pager;
    }

    public void refresh() {
        // The time is stamped before the request, so a failed fetch still blocks onShow from
        // fetching again for five minutes.
        lastRefreshTime = SystemClock.elapsedRealtime();
        DynamicRequest.getTopicTagPages(topicsCallback);
    }


    public void onShow() {
        // 5 * 60 * 1000 = 300000 ms, so onShow fetches at most once per five minutes.
        if (SystemClock.elapsedRealtime() - lastRefreshTime >= 5 * 60 * 1000) {
            lastRefreshTime = SystemClock.elapsedRealtime();
            DynamicRequest.getTopicTagPages(topicsCallback);
        }

        // Before the first successful fetch topics is empty, so auto-scroll stays off.
        if (topics.size() > 0) {
            recycleViewPager.startAutoScroll();
        }
        visible = true;
    }

    public void onHide() {
        recycleViewPager.stopAutoScroll();
        visible = false;
    }


    /**
     * A null or empty response keeps the current pages. onFailure does nothing, so the last good
     * pages stay on screen.
     */
    private ResultCallback<List<List<TopicTagBean>>> topicsCallback = new ResultCallback<List<List<TopicTagBean>>>() {
        @Override
        public void onSuccess(List<List<TopicTagBean>> bean) {

            if (bean != null && !bean.isEmpty()) {
                topics.clear();
                List<List<TopicTagBean>> list = new ArrayList<>();
                for (int k = 0; k < bean.size(); k++) {

                    // Groups larger than four are cut into chunks. For a group of 10: i = 0 adds
                    // items 0 to 3, i = 1 adds items 4 to 7, and on that last i the remainder 2
                    // adds items 8 and 9.
                    if (bean.get(k).size() > 4) {
                        //余数
                        for (int i = 0; i < bean.get(k).size() / 4; i++) {
                            // subList returns a view backed by the response list, not a copy.
                            list.add(bean.get(k).subList(i * 4, i * 4 + 4));

                            if (i == bean.get(k).size() / 4 - 1 && bean.get(k).size() % 4 != 0)
                                list.add(bean.get(k).subList((bean.get(k).size() / 4) * 4, (bean.get(k).size() / 4) * 4 + bean.get(k).size() % 4));
                        }

                    } else {
                        // A group of four or fewer is added whole, including an empty group, which
                        // the binder shows with all four cards hidden.
                        list.add(bean.get(k));
                    }
                }
                topics.addAll(list);
                // Passes this.topics itself, so the binder reads the live list by position.
                showTopics(topics);
            }
        }

        @Override
        public void onFailure(int code, String msg) {

        }
    };


    private void showTopics(List<List<TopicTagBean>> topicTagBeans) {
        setupBanner(topicTagBeans);
    }

    private void setupBanner(List<List<TopicTagBean>> topics) {
        recycleViewPager.setup(R.layout.dynamic_topic_top_item1, topics, new InitRecycleViewpager.ItemBinder() {
            @Override
            public void bind(RecycleBannerAdapter.ViewHolder holder, View view, int position, int datSize) {
                List<TopicTagBean> topiclist = topics.get(position);
                ImageView imageView = view.findViewById(R.id.iv_topic_area);
                ViewGroup item1 = view.findViewById(R.id.item1);
                ViewGroup item2 = view.findViewById(R.id.item2);
                ViewGroup item3 = view.findViewById(R.id.item3);
                ViewGroup item4 = view.findViewById(R.id.item4);

                // The category icon of the page's first topic is used as the page background.
                if (topiclist.size() > 0) {
                    //背景
                    if (!TextUtils.isEmpty(topiclist.get(0).getCategoryIcon()))
                        ImageLoader.load(imageView.getContext(), imageView, topiclist.get(0).getCategoryIcon());
                    // Shows as many cards as there are topics and marks the rest INVISIBLE, which
                    // keeps their layout space. Splitting ensures a page never holds more than
                    // four.
                    if (topiclist.size() > 3) {
                        item1.setVisibility(View.VISIBLE);
                        item2.setVisibility(View.VISIBLE);
                        item3.setVisibility(View.VISIBLE);
                        item4.setVisibility(View.VISIBLE);
                        bindTopicItem(item1, topiclist.get(0));
                        bindTopicItem(item2, topiclist.get(1));
                        bindTopicItem(item3, topiclist.get(2));
                        bindTopicItem(item4, topiclist.get(3));

                    } else if (topiclist.size() > 2) {
                        item1.setVisibility(View.VISIBLE);
                        item2.setVisibility(View.VISIBLE);
                        item3.setVisibility(View.VISIBLE);
                        item4.setVisibility(View.INVISIBLE);
                        bindTopicItem(item1, topiclist.get(0));
                        bindTopicItem(item2, topiclist.get(1));
                        bindTopicItem(item3, topiclist.get(2));
                    } else if (topiclist.size() > 1) {
                        item1.setVisibility(View.VISIBLE);
                        item2.setVisibility(View.VISIBLE);
                        item3.setVisibility(View.INVISIBLE);
                        item4.setVisibility(View.INVISIBLE);
                        bindTopicItem(item1, topiclist.get(0));
                        bindTopicItem(item2, topiclist.get(1));
                    } else {
                        item1.setVisibility(View.VISIBLE);
                        item2.setVisibility(View.INVISIBLE);
                        item3.setVisibility(View.INVISIBLE);
                        item4.setVisibility(View.INVISIBLE);
                        bindTopicItem(item1, topiclist.get(0));
                    }

                } else {
                    //无数据时全部隐藏
                    item1.setVisibility(View.INVISIBLE);
                    item2.setVisibility(View.INVISIBLE);
                    item3.setVisibility(View.INVISIBLE);
                    item4.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Reads this.topics, which the callback has just filled.
        if (this.topics.size() > 0)
            recycleViewPager.startAutoScroll();
        else
            recycleViewPager.stopAutoScroll();


        recycleViewPager.setPageChangeListener(new InitRecycleViewpager.PageChangeListener() {
            @Override
            public void onPageChanged(int start, int przie) {

            }
        });
    }


    /**
     * Any exception while binding one card is caught and printed, so one bad topic does not stop
     * the banner from binding.
     */
    private void bindTopicItem(ViewGroup parent, TopicTagBean topic) {

        try {
            ImageView icon = parent.findViewById(R.id.iv_topic);
            TextView title = parent.findViewById(R.id.tv_topic);
            TextView subTitle = parent.findViewById(R.id.tv_topic_desc);
            if (topic.getCover() != null)
                ImageLoader.loadRounded(getContext(), icon, topic.getCover().getData(), DensityUtil2.dp2px(8));
            title.setText(topic.getName());
            // Shows the formatted join count followed by the suffix "条动态".
            subTitle.setText(DynamicFormatter.formatCount(topic.getJoinNum()) + "条动态");

            parent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an Activity. The filter option comes from the pager when
                    // one has been set, otherwise 0.
                    TopicDynamicListActivity.start((Activity) getContext(), topic, pager != null ? pager.getFilterOption() : 0);
                    EventTracker.track("100001124", topic.getId());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reflects the last onShow or onHide call and starts as false.
     */
    public boolean isVisible() {
        return visible;
    }
}
