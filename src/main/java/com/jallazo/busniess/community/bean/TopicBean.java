package com.jallazo.busniess.community.bean;

import java.io.Serializable;

/**
 * A topic a dynamic can be posted under; categoryId names its area ("youxiqu" games, "CPqu" CP), type marks how it is shown when picked.
 */
public class TopicBean implements Serializable {
    private String id;
    private String name;
    private int type;
    private String categoryId;
    private String categoryName;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
