/*
 * Decides whether an action must wait for a bound phone. showIfNeeded checks the polling switch
 * named by key, then the account's phone state, then shows a dialog on the top activity whose
 * confirm button opens BindAccountActivity. Every other public method only forwards to
 * showIfNeeded with the same key, so they all behave the same.
 */
package com.jallazo.busniess.main.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.busniess.personalcenter.BindAccountActivity;
import com.xyz.wocwoc.R;

/**
 * 绑定手机号弹窗: before posting or replying, the polling switch named by key may require a bound
 * phone. Each check returns true when it showed the popup, and the caller then stops.
 */
public class PopupConfig {

    public static boolean showIfNeeded(String key) {
        // A switch that is off (false when unset) or a phone already bound lets the action go on
        // with no dialog.
        if (!PollingConfig.getBoolean(key, false) || AccountManager.getInstance(AppContext.getContext()).isPhoneBound()) {
            return false;
        }
        final Activity activity = ActivityStack.getTopActivity();
        // With no activity on the stack no dialog can be built, so false is returned and the
        // caller is not stopped.
        if (activity == null) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.bind_mobile_popup_message)
                .setNegativeButton(R.string.bind_mobile_popup_cancel, null)
                .setPositiveButton(R.string.bind_mobile_popup_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, BindAccountActivity.class));
                    }
                })
                .show();
        // True as soon as the dialog shows, not after the user chooses: cancel only dismisses it,
        // and confirm opens the bind page.
        return true;
    }

    public static boolean isShown(String key) {
        return showIfNeeded(key);
    }

    public static boolean intercept(String key) {
        return showIfNeeded(key);
    }

    public static boolean interceptIfNeeded(String key) {
        return showIfNeeded(key);
    }

    public static boolean shouldIntercept(String key) {
        return showIfNeeded(key);
    }

    public static boolean showBindMobileIfNeeded(String key) {
        return showIfNeeded(key);
    }

    public static boolean showPopupIfNeeded(String key) {
        return showIfNeeded(key);
    }
}
