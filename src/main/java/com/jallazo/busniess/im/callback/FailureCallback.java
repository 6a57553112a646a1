/*
 * Single-method callback that receives an error text when an operation fails.
 */
package com.jallazo.busniess.im.callback;

public interface FailureCallback {
    void onFailure(String error);
}
