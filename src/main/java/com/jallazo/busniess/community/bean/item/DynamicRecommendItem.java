/*
 * The recommended-users row of a list: a batch of recommended users plus the cursor that asks for
 * the next batch.
 */
package com.jallazo.busniess.community.bean.item;

import com.jallazo.busniess.community.bean.DynamicRecommendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended-users row, with the cursor for loading more of them.
 */
public class DynamicRecommendItem extends DynamicItem {
    private String cursor;
    /**
     * Starts as an empty list, so a new row has no users but is never null.
     */
    private List<DynamicRecommendInfo> recommendList = new ArrayList<>();

    public DynamicRecommendItem() {
        // 2 is the 推荐用户 view type listed in DynamicItem.
        super(2);
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public List<DynamicRecommendInfo> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<DynamicRecommendInfo> recommendList) {
        // A null argument becomes a new empty list, so getRecommendList never returns null.
        this.recommendList = recommendList == null ? new ArrayList<DynamicRecommendInfo>() : recommendList;
    }
}
