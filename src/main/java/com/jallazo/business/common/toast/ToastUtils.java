/*
 * Every overload ends in show(text, duration), which checks the text and the context on the
 * caller's thread and then posts the toast work to the UI thread. The one shared field, current,
 * holds the last toast so the next one can cancel it.
 */
package com.jallazo.business.common.toast;

import android.text.TextUtils;
import android.widget.Toast;

import com.jallazo.business.AppContext;
import com.jallazo.lib.common.utils.MainThreadUtils;

/**
 * Short toasts on the app context, from any thread. A new toast replaces the one still showing,
 * and empty text shows nothing.
 */
public class ToastUtils {
    /**
     * Read and written only inside the posted Runnable, so only on the UI thread.
     */
    private static Toast current;

    public static void show(final CharSequence text, final int duration) {
        // A missing context returns silently instead of failing.
        if (TextUtils.isEmpty(text) || AppContext.getContext() == null) {
            return;
        }
        MainThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling first makes rapid calls show only the latest text.
                if (current != null) {
                    current.cancel();
                }
                current = Toast.makeText(AppContext.getContext(), text, duration);
                current.show();
            }
        });
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration) {
        if (AppContext.getContext() == null) {
            return;
        }
        // The resource is resolved here, before posting; an empty string resource shows nothing.
        show(AppContext.getContext().getString(resId), duration);
    }

    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void showRes(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showMessage(int resId) {
        show(resId);
    }
}
