package com.jallazo.busniess.main.callback;

/**
 * Asks the list's owner for the next page when the adapter binds a row near the end.
 */
public interface LoadMoreCallback {
    void onLoadMore();
}
