/*
 * Carries one topic for lists and for the topic page: id, name, description, its area's icon, how
 * many joined, and a nested cover whose data holds the picture url. DynamicRequest builds these
 * with JsonUtils from two replies: the hot-topic list of topic/hot, which it splits into pages,
 * and the single object of topic/detail.
 */
package com.jallazo.busniess.community.bean;

import java.io.Serializable;

/**
 * A topic as listed and shown on its page: name, description, area icon, cover and how many joined.
 */
public class TopicTagBean implements Serializable {
    private String id;
    private String name;
    private String desc;
    private String categoryIcon;
    /**
     * A long, so a join count above the int range is still kept exactly.
     */
    private long joinNum;
    /**
     * Null until setCover is called, so code reading getCover().getData() has to check for null
     * first.
     */
    private CoverBean cover;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public long getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(long joinNum) {
        this.joinNum = joinNum;
    }

    public CoverBean getCover() {
        return cover;
    }

    public void setCover(CoverBean cover) {
        this.cover = cover;
    }

    /**
     * The topic's cover picture; data is its url.
     */
    public static class CoverBean implements Serializable {
        /**
         * The cover picture's url, kept one level down inside cover.
         */
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
