package com.jallazo.busniess.community.bean.item;

/**
 * The row shown when a list has no dynamics.
 */
public class EmptyItem extends DynamicItem {
    public EmptyItem() {
        super(1);
    }
}
