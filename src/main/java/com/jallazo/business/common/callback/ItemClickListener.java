/*
 * Receives an item click, with the clicked view and its position.
 */
package com.jallazo.business.common.callback;

import android.view.View;

/**
 * 点击监听
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
