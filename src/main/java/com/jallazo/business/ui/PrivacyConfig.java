/*
 * Keeps in-memory privacy flags that start false on each process start. It reads whether the
 * privacy policy should be shown from preferences, which answers true until
 * "key_show_privacy_policy" has been stored.
 */
package com.jallazo.business.ui;

import com.jallazo.business.common.storage.prefs.PreferenceHelper;

public class PrivacyConfig {

    public static boolean privacyAgreed = false;
    public static boolean privacyDialogShown = false;

    public static boolean shouldShowPrivacyPolicy() {
        return PreferenceHelper.getBoolean("key_show_privacy_policy", true);
    }
}
