/*
 * Reports success with a value or an error code, each tagged.
 */
package com.jallazo.business.common.callback;

public interface TaggedResultCallback<T> {
    void onSuccess(T t, String tag);

    void onError(int code, String tag);
}
