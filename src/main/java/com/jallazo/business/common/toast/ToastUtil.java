/*
 * Forwards text or a string resource to ToastUtils as a short toast.
 */
package com.jallazo.business.common.toast;

/**
 * Toasts; delegates to ToastUtils.
 */
public class ToastUtil {

    public static void show(CharSequence text) {
        ToastUtils.show(text);
    }

    public static void show(int resId) {
        ToastUtils.show(resId);
    }
}
