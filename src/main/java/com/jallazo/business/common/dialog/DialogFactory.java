package com.jallazo.business.common.dialog;

import android.content.Context;

public class DialogFactory {
    /**
     * Entry point for CommonDialog; the context is stored for show().
     */
    public static CommonDialog.Builder builder(Context context) {
        return new CommonDialog.Builder().setContext(context);
    }

}
