package com.jallazo.lib.common.util;

import android.os.Handler;

import com.jallazo.lib.common.utils.MainThreadUtils;

/**
 * The main thread handler under the names its callers use; it is MainThreadUtils' handler.
 */
public class MainHandler {

    public static Handler getHandler() {
        return MainThreadUtils.getHandler();
    }

    public static Handler getInstance() {
        return MainThreadUtils.getHandler();
    }

    public static Handler get() {
        return MainThreadUtils.getHandler();
    }

    public static void post(Runnable task) {
        MainThreadUtils.post(task);
    }
}
