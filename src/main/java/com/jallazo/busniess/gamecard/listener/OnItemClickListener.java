/*
 * Receives the clicked item's position and the item itself together.
 */
package com.jallazo.busniess.gamecard.listener;

/**
 * 列表项点击回调
 */
public interface OnItemClickListener<T> {

    void onItemClick(int position, T item);
}
