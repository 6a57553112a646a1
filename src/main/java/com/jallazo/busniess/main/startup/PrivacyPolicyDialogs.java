/*
 * Runs the startup privacy flow: a first-run consent dialog, a confirm-or-exit dialog when the
 * user declines, and a dialog for a policy update stored in preferences. onDone runs once the user
 * agrees or no dialog is needed, and choosing exit ends the process instead. Agreeing to the
 * consent dialog records acceptance in preferences and in a private file, then starts deferred app
 * initialization. The confirm dialog's source argument decides which dialog it goes back to.
 */
package com.jallazo.busniess.main.startup;

import android.app.Activity;
import android.text.TextUtils;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.busniess.main.view.dialog.PolicyUpdateDialog;
import com.jallazo.busniess.main.view.dialog.PrivacyPolicyConfirmDialog;
import com.jallazo.busniess.main.view.dialog.PrivacyPolicyDialog;
import com.jallazo.busniess.welcome.init.AppInitializer;
import com.jallazo.busniess.welcome.startup.StartupHelper;
import com.jallazo.lib.common.utils.AgeUtils;
import com.jallazo.lib.common.utils.MainThreadUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.Date;

import org.json.JSONObject;

public class PrivacyPolicyDialogs {

    public interface PrivacyPolicyCallback {
        void onDone();
    }

    public static void showPrivacyPolicy(final Activity activity, final PrivacyPolicyCallback callback) {
        // The flag defaults to true, so a fresh install sees the consent dialog; agreeing sets it
        // to false.
        boolean privacy = PreferenceHelper.getBoolean("key_show_privacy_policy", true);
        if (privacy) {
            showPrivacyDialog(activity, callback);
        } else if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Reads the stored update JSON with title, content and up_time. When the string is empty, no
     * dialog is needed and the callback fires. When it fails to parse, the method returns without
     * calling the callback.
     */
    public static void checkPolicyUpdate(final Activity activity, final PrivacyPolicyCallback callback) {
        String up = PreferenceHelper.getString("polling_privacy_policy_update", "");
        if (TextUtils.isEmpty(up)) {
            if (callback != null) callback.onDone();
            return;
        }
        try {
            JSONObject upObj = new JSONObject(up);
            String title = upObj.optString("title");
            String content = upObj.optString("content");
            // up_time is compared with the stored show time, which both agree handlers write as
            // System.currentTimeMillis().
            long upTime = StringUtils.parseLong(upObj.optString("up_time"));
            long showTime = PreferenceHelper.getLong("key_show_privacy_policy_time", 0L);
            // Example: if the user never agreed, showTime is 0, which is not today, so any
            // positive up_time shows the update dialog. Once the user agrees, no update dialog
            // appears for the rest of that day.
            if (upTime > showTime && !AgeUtils.isSameDay(new Date(System.currentTimeMillis()), new Date(showTime))) {
                showPolicyUpdateDialog(activity, callback, title, content);
            } else if (callback != null) {
                callback.onDone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showPrivacyDialog(final Activity activity, final PrivacyPolicyCallback callback) {
        final PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity, R.style.WeslyDialog);
        dialog.setListener(new PrivacyPolicyDialog.Listener() {
            @Override
            public void onAgree() {
                dialog.dismiss();
                // 同意隐私政策
                PreferenceHelper.putBoolean("key_show_privacy_policy", false);
                // This time also keeps checkPolicyUpdate from showing an update dialog later the
                // same day.
                PreferenceHelper.putLong("key_show_privacy_policy_time", System.currentTimeMillis());
                PrivacyPolicyStorage.setPolicyAccepted(activity.getApplicationContext(), true);
                // Deferred initialization and startup checks are started here, after consent,
                // using the application rather than the activity.
                AppInitializer.initDeferred(activity.getApplication());
                StartupHelper.checkAndStart(activity.getApplicationContext());
                if (callback != null) callback.onDone();
            }

            @Override
            public void onDisagree() {
                // Source 1 makes the confirm dialog reopen this consent dialog if the user agrees
                // there.
                dialog.dismiss();
                // 不同意隐私政策
                showPolicyConfirmDialog(activity, callback, 1);
            }
        });
        // 延迟300ms弹出
        MainThreadUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Showing can fail if the activity has gone away during the 300 ms delay; the
                    // error is only logged, and onDone is not called.
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    /**
     * If the user agrees, the dialog they declined is shown again. Source 2 rebuilds the update
     * dialog by running checkPolicyUpdate on the stored JSON, and any other value reopens the
     * consent dialog.
     */
    private static void showPolicyConfirmDialog(final Activity activity, final PrivacyPolicyCallback callback, final int source) {
        final PrivacyPolicyConfirmDialog dialog = new PrivacyPolicyConfirmDialog(activity, R.style.WeslyDialog);
        dialog.setListener(new PrivacyPolicyConfirmDialog.Listener() {
            @Override
            public void onAgree() {
                dialog.dismiss();
                if (source == 2) {
                    checkPolicyUpdate(activity, callback);
                } else {
                    showPrivacyDialog(activity, callback);
                }
            }

            @Override
            public void onExit() {
                dialog.dismiss();
                // Ends the whole process at once, so callback is never called on this path.
                System.exit(0);
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Agreeing here only refreshes the agree time; the first-run flag and the policy file stay as
     * they are. A failure to show falls into checkPolicyUpdate's catch block, which logs it and
     * skips onDone.
     */
    private static void showPolicyUpdateDialog(final Activity activity, final PrivacyPolicyCallback callback, String title, String content) {
        final PolicyUpdateDialog dialog = new PolicyUpdateDialog(activity, title, content);
        dialog.setListener(new PrivacyPolicyDialog.Listener() {
            @Override
            public void onAgree() {
                dialog.dismiss();
                PreferenceHelper.putLong("key_show_privacy_policy_time", System.currentTimeMillis());
                if (callback != null) callback.onDone();
            }

            @Override
            public void onDisagree() {
                dialog.dismiss();
                showPolicyConfirmDialog(activity, callback, 2);
            }
        });
        dialog.show();
    }
}
