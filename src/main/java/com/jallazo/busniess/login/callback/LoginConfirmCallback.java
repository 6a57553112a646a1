package com.jallazo.busniess.login.callback;

/**
 * Answer of a login confirm or notice dialog.
 */
public interface LoginConfirmCallback {
    void onConfirm();

    void onCancel();
}
