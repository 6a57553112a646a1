/*
 * The topics row of a dynamic list, holding the topics it shows.
 */
package com.jallazo.busniess.community.bean.item;

import com.jallazo.busniess.community.bean.TopicTagBean;

import java.util.List;

/**
 * The topics row.
 */
public class DynamicTopicItem extends DynamicItem {
    /**
     * Null until setTopicList is called.
     */
    private List<TopicTagBean> topicList;

    public DynamicTopicItem() {
        // 3 is the 话题 view type in DynamicItem.
        super(3);
    }

    public List<TopicTagBean> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<TopicTagBean> topicList) {
        this.topicList = topicList;
    }
}
