/*
 * Shows a title and a horizontal row of topic tags, from which one topic can be picked. setTopics
 * copies the given list into its own list, builds a DynamicTopicTagAdapter over it and attaches a
 * horizontal LinearLayoutManager. A tag click marks that topic as the single chosen one through
 * selectTopic and then tells the TopicSelectListener. The selection lives in each TopicBean's type
 * field, 2 for the chosen topic and 1 for the rest, so the beans handed in are changed in place.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.community.adapter.DynamicTopicTagAdapter;
import com.jallazo.busniess.community.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态发布，用户需要选择的话题列表
 */
public class DynamicPublishTopicView extends LinearLayout {

    private TextView titleView;
    private RecyclerView topicList;
    private ArrayList<TopicBean> topics = new ArrayList<>();
    private DynamicTopicTagAdapter topicAdapter;
    private TopicSelectListener topicSelectListener;

    public DynamicPublishTopicView(Context context) {
        super(context);
        initView(context);
    }

    public DynamicPublishTopicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DynamicPublishTopicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // These views must exist before setTopics runs, since it writes straight into titleView
        // and topicList.
        inflate(context, R.layout.dynamic_pubulish_topic_view, this);
        titleView = (TextView) findViewById(R.id.tv_topic_title);
        topicList = (RecyclerView) findViewById(R.id.rv_topic_list);

    }

    /**
     * 设置话题列表
     *
     * @param title          话题列表标题
     * @param topicBeans     话题列表
     * @param topicClickLiet 话题点击事件
     */
    public void setTopics(String title, List<TopicBean> topicBeans, TopicSelectListener topicClickLiet) {
        this.topicSelectListener = topicClickLiet;
        // Clearing first means a second call replaces the topics rather than appending to them; a
        // new adapter and layout manager are also built on each call.
        topics.clear();
        titleView.setText(title);
        topics.addAll(topicBeans);

        // Selection is updated before the outside callback, so the listener already sees the new
        // type values.
        topicAdapter = new DynamicTopicTagAdapter(topics, 1, new DynamicTopicTagAdapter.OnTopicActionListener() {
            @Override
            public void onTopicClick(TopicBean topicBean) {
                //选中Item
                selectTopic(topicBean);

                //回调给外面
                if (topicSelectListener != null)
                    topicSelectListener.onTopicSelected(topicBean);
            }

            @Override
            public void onAddTopicClick() {
                //无需关注
            }

            @Override
            public void onTopicDelete(TopicBean bean) {
                //无需关注
            }
        });
        topicList.setAdapter(topicAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicList.setLayoutManager(layoutManager);

    }

    //选中topic
    public void selectTopic(TopicBean topicBean) {
        // Matches by id with TextUtils.equals, so two null ids count as equal, and every topic
        // sharing the id gets type 2. Before setTopics the list is empty and nothing changes.
        for (int i = 0; i < topics.size(); i++) {
            if (TextUtils.equals(topics.get(i).getId(), topicBean.getId())) {
                topics.get(i).setType(2);
            } else {
                topics.get(i).setType(1);
            }
        }
        // topicAdapter is null until setTopics has run, so until then only the data is updated.
        if (topicAdapter != null)
            topicAdapter.notifyDataSetChanged();
    }

    //话题选择回调
    public interface TopicSelectListener {
        void onTopicSelected(TopicBean topicBean);
    }

}
