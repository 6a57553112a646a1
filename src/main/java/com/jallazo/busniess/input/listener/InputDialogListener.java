/*
 * Implemented to be told when an input dialog is shown and dismissed.
 */
package com.jallazo.busniess.input.listener;

//输入弹窗显示与关闭
public interface InputDialogListener {
    void onShow();

    void onDismiss();
}
