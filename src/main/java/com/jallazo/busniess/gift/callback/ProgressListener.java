/*
 * Callback pair that reports count changes and, separately, completion.
 */
package com.jallazo.busniess.gift.callback;

public interface ProgressListener {

    void onFinished();

    void onCountChanged(int count);
}
