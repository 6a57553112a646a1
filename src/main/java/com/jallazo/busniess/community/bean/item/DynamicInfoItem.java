package com.jallazo.busniess.community.bean.item;

import com.jallazo.busniess.community.bean.DynamicInfo;

/**
 * A row showing one dynamic (type 0, or a wedding / user card type).
 */
public class DynamicInfoItem extends DynamicItem {
    private DynamicInfo dynamicInfo;

    public DynamicInfo getDynamicInfo() {
        return dynamicInfo;
    }

    public void setDynamicInfo(DynamicInfo dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }
}
