package com.jallazo.business.common.view.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

public class LoadingDialog2 extends LoadingDialog {

    public LoadingDialog2(@NonNull Context context) {
        super(context);
    }

    /**
     * Closes the dialog if it is still showing.
     */
    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }
}
