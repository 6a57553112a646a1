/*
 * Callback through which a shown recommendation reports the user's choice.
 */
package com.jallazo.busniess.recommend.listener;

public interface OperateListener {
    void onOperateResult(int state);
}
