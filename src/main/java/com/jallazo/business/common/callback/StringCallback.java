/*
 * Delivers a single string result to the implementing caller.
 */
package com.jallazo.business.common.callback;

public interface StringCallback {
    void onResult(String result);
}
