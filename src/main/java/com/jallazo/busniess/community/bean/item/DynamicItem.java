package com.jallazo.busniess.community.bean.item;

import java.io.Serializable;

/**
 * One row of a dynamic list. The type is the row's view type: 0 动态, 1 空页面, 2 推荐用户, 3 话题,
 * 4 轮播图, 7 用户卡片动态, 8 婚礼, 9 用户婚礼动态.
 */
public class DynamicItem implements Serializable {
    private int type;

    public DynamicItem() {
    }

    protected DynamicItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemType() {
        return type;
    }

    public int getViewType() {
        return type;
    }
}
