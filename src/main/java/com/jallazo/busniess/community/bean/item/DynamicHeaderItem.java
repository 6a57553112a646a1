package com.jallazo.busniess.community.bean.item;

/**
 * A header row at the top of a list; new dynamics are inserted right after it.
 */
public class DynamicHeaderItem extends DynamicItem {
}
