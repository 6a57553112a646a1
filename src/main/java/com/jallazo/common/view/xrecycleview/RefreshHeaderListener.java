package com.jallazo.common.view.xrecycleview;

/**
 * Told how far a refresh header is pulled out, in pixels.
 */
public interface RefreshHeaderListener {
    void onHeaderChanged(int scrollY);
}
