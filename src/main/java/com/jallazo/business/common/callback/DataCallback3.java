package com.jallazo.business.common.callback;

/**
 * Callback that receives two values at once.
 */
public interface DataCallback3<A, B> {
    void onCallback(A first, B second);
}
