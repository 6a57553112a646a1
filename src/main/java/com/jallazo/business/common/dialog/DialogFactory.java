/*
 * Hands out new CommonDialog.Builder objects with the given context already set. The methods
 * returning a DialogFactory make a fresh instance and discard their context, so the context for a
 * builder comes only from the argument of createBuilder or newCommonBuilder.
 */
package com.jallazo.business.common.dialog;

import android.content.Context;

public class DialogFactory {
    public static CommonDialog.Builder builder(Context context) {
        return new CommonDialog.Builder().setContext(context);
    }

    public static CommonDialog.Builder create(Context context) {
        return builder(context);
    }

    /**
     * Factory handle for the builder methods below, which take the context again.
     */
    public static DialogFactory with(Context context) {
        // The context is not stored; each call returns a new instance with no state.
        return new DialogFactory();
    }

    public static DialogFactory get(Context context) {
        return with(context);
    }

    public static DialogFactory from(Context context) {
        return with(context);
    }

    public static DialogFactory getInstance(Context context) {
        return with(context);
    }

    public CommonDialog.Builder createBuilder(Context context) {
        return builder(context);
    }

    public CommonDialog.Builder newCommonBuilder(Context context) {
        return builder(context);
    }

}
