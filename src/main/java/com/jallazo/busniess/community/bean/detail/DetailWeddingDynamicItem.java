package com.jallazo.busniess.community.bean.detail;

import java.io.Serializable;

/**
 * 动态详情 row showing a wedding dynamic.
 */
public class DetailWeddingDynamicItem extends DetailItem implements Serializable {
    public DetailWeddingDynamicItem() {
        setType(TYPE_WEDDING_DYNAMCIN);
    }
}
