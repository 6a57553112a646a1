/*
 * Delivers a result together with an accompanying tag string.
 */
package com.jallazo.business.common.callback;

public interface TaggedCallback<T> {
    void onResult(T t, String tag);
}
