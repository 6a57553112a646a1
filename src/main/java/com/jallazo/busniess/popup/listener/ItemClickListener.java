package com.jallazo.busniess.popup.listener;

/**
 * Click on one item of a list (popup actions, gift skins, room backgrounds).
 */
public interface ItemClickListener<T> {
    void onItemClick(int position, T item);
}
