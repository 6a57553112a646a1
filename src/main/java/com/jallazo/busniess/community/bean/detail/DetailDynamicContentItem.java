/*
 * Detail-list entry whose constructor sets its type to TYPE_DYNAMCIN_CONTENT.
 */
package com.jallazo.busniess.community.bean.detail;

public class DetailDynamicContentItem extends DetailItem {
    public DetailDynamicContentItem(){
        setType(TYPE_DYNAMCIN_CONTENT);
    }
}
