/*
 * Implementers need to override only onItemSelect, since onItemSelected forwards to it unless it
 * is itself overridden.
 */
package com.jallazo.busniess.gamecard.listener;

/**
 * 列表项选中回调
 */
public interface OnItemSelectListener<T> {

    void onItemSelect(int position, T item);

    /**
     * Same as onItemSelect.
     */
    default void onItemSelected(int position, T item) {
        onItemSelect(position, item);
    }
}
