/*
 * Returns false when the stack has no top activity or that activity is finishing, so a closing
 * page never counts as covered.
 */
package com.jallazo.busniess.mine.dialog;

import android.app.Activity;

import com.jallazo.business.app.manager.ActivityStack;

/**
 * 弹窗状态
 */
public class DialogHelper {

    /**
     * 栈顶页面失去窗口焦点即认为有弹窗盖在它上面
     */
    public static boolean isDialogShowing() {
        Activity top = ActivityStack.getTopActivity();
        return top != null && !top.isFinishing() && !top.hasWindowFocus();
    }
}
