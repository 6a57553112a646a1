package com.jallazo.busniess.community.bean.detail;

import java.io.Serializable;

/**
 * 动态详情 row showing the dynamic itself.
 */
public class DetailDynamicItem extends DetailItem implements Serializable {
    public DetailDynamicItem() {
        setType(TYPE_DYNAMIC);
    }
}
