/*
 * Callback that receives the integer position of a selected page.
 */
package com.jallazo.busniess.gift.callback;

public interface IndexSelectListener {

    void onPageSelected(int position);
}
