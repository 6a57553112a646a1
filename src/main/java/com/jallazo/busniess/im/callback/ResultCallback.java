/*
 * Single-method callback that delivers a result as a string identifier.
 */
package com.jallazo.busniess.im.callback;

public interface ResultCallback {

    void onResult(String id);
}
