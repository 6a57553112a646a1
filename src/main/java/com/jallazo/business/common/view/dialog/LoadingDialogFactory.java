package com.jallazo.business.common.view.dialog;

import android.content.Context;

public class LoadingDialogFactory {

    /**
     * A new loading dialog, not shown yet.
     */
    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }
}
