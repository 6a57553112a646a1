/*
 * Callback that receives an integer value each time the value changes.
 */
package com.jallazo.busniess.gift.callback;

public interface ValueChangeListener {

    void onValueChanged(int value);
}
