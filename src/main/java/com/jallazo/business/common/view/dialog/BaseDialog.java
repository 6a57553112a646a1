package com.jallazo.business.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

/**
 * Base of the app's dialogs: a themed Dialog that can put a loading dialog over itself while it
 * waits for a request.
 */
public class BaseDialog extends Dialog {
    // the context the dialog was made with, e.g. its Activity, under both names subclasses use
    protected Context mContext;
    protected Context context;
    private LoadingDialog loadingDialog;

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        this.context = context;
    }

    /**
     * The context the dialog was made with (its Activity), not the themed wrapper getContext() gives.
     */
    public Context getDialogContext() {
        return context;
    }

    /**
     * Hides the keyboard that the given view of this dialog opened.
     */
    public void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The loading dialog is made once and reused.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
