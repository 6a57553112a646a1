/*
 * Declares a shared listener that reports a success flag and a message.
 */
package com.jallazo.busniess.mine;

public interface MineCallbacks {

    /**
     * 通用操作结果回调
     */
    interface ResultListener {
        void onResult(boolean isSuccess, String msg);
    }
}
