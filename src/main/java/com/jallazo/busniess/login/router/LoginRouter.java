/*
 * Moves the user between the login page and the home page and carries three optional bundles
 * (push, wake-up and splash data) along as intent extras under fixed keys. It also shows the login
 * flow's OK/cancel and OK-only dialogs. openLogin stores the bundles on the login page's intent.
 * openNextPage reads them back from the current activity's intent and passes them to
 * navigateToHome, so the data reaches the home page after login. Null bundles are left out rather
 * than stored.
 */
package com.jallazo.busniess.login.router;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.busniess.login.callback.LoginConfirmCallback;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;

/**
 * Where the login flow goes: the home page (with the push, wake-up and splash-ad data the start
 * carried), the login page, and the login dialogs.
 */
public class LoginRouter {

    /**
     * putData and openNextPage share these keys; renaming one on only one side loses that bundle
     * on the way to the home page.
     */
    public static final String EXTRA_PUSH_DATA = "push_data";
    public static final String EXTRA_WAKE_UP_DATA = "wake_up_data";
    public static final String EXTRA_SPLASH_DATA = "splash_data";

    public static void navigateToHome(Activity activity, Bundle pushData, Bundle wakeUpData, Bundle splashData) {
        Intent intent = new Intent(activity, MainActivity.class);
        putData(intent, pushData, wakeUpData, splashData);
        activity.startActivity(intent);
    }

    /**
     * Opens the login page; the data is handed on to the home page after login.
     */
    public static void openLogin(Context context, Bundle pushData, Bundle wakeUpData, Bundle splashData) {
        Intent intent = new Intent(context, LoginActivity.class);
        putData(intent, pushData, wakeUpData, splashData);
        // Starting an activity from a non-activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * After the first-login profile: the home page with the data the page was opened with.
     */
    public static void openNextPage(Activity activity) {
        // Extras are null when the page was started without any, so each bundle falls back to null
        // and putData then skips it.
        Bundle extras = activity.getIntent().getExtras();
        navigateToHome(activity,
                extras == null ? null : extras.getBundle(EXTRA_PUSH_DATA),
                extras == null ? null : extras.getBundle(EXTRA_WAKE_UP_DATA),
                extras == null ? null : extras.getBundle(EXTRA_SPLASH_DATA));
        // Finishing after starting the home page takes this page off the back stack, so Back does
        // not return to it.
        activity.finish();
    }

    public static void showConfirmDialog(Activity activity, String message, final LoginConfirmCallback callback) {
        // A destroyed activity gets no dialog, and then neither callback runs.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        // Not cancelable, so Back or an outside tap cannot dismiss it; the user must press a
        // button, so exactly one of onConfirm or onCancel runs when a callback is given.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .show();
    }

    public static void showNoticeDialog(Activity activity, String message, final LoginConfirmCallback callback) {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        // This dialog stays cancelable and has no cancel button, so dismissing it with Back or an
        // outside tap calls no callback at all.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .show();
    }

    private static void putData(Intent intent, Bundle pushData, Bundle wakeUpData, Bundle splashData) {
        if (pushData != null) {
            intent.putExtra(EXTRA_PUSH_DATA, pushData);
        }
        if (wakeUpData != null) {
            intent.putExtra(EXTRA_WAKE_UP_DATA, wakeUpData);
        }
        if (splashData != null) {
            intent.putExtra(EXTRA_SPLASH_DATA, splashData);
        }
    }
}
