/*
 * Base entry for the post-detail list. An int type code selects the kind of row, and an optional
 * DynamicInfo carries the post. Each subclass fixes its own code in its constructor by calling
 * setType.
 */
package com.jallazo.busniess.community.bean.detail;

import com.jallazo.busniess.community.bean.DynamicInfo;

import java.io.Serializable;

/**
 * 动态详情
 */
public class DetailItem implements Serializable {
    /**
     * 动态
     */
    public static final int TYPE_DYNAMIC = 0;

    /**
     * 评论
     */
    public static final int TYPE_COMMENT = 2;
    /**
     * 评论头部
     */
    public static final int TYPE_COMMENT_HEAD = 1;
    /**
     * 评论列表为空
     */
    public static final int TYPE_COMMENT_EMPTY = 3;
    /**
     * 评论列表错误
     */
    public static final int TYPE_COMMENT_ERROR = 4;
    /**
     * 评论信息单个
     */
    public static final int TYPE_COMMENT_SINGLE = 5;
    /**
     * 动态信息
     */
    public static final int TYPE_DYNAMCIN_CONTENT = 6;
    /**
     * 婚礼
     */
    public static final int TYPE_WEDDING_DYNAMCIN = 7;

    /**
     * 类型
     */
    private int type;

    /**
     * 动态实体
     */
    private DynamicInfo dynamicInfo;

    public int getType() {
        return type;
    }

    /**
     * A plain DetailItem that is never given a type keeps 0, which equals TYPE_DYNAMIC. Calling
     * setType after construction replaces whatever code a subclass constructor set.
     */
    public void setType(int type) {
        this.type = type;
    }

    public DynamicInfo getDynamicInfo() {
        return dynamicInfo;
    }

    public void setDynamicInfo(DynamicInfo dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }
}
