package com.jallazo.business.common.view.dialog;

import android.app.Dialog;
import android.content.Context;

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
