package com.jallazo.business.app.state;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.jallazo.business.R;

/**
 * Process-wide facts about this install and build: first open, channel (qid) and build number.
 */
public class AppFlags {

    private static boolean firstOpen;

    /**
     * Set once per start from the stored first-open flag.
     */
    public static void setFirstOpen(boolean firstOpen) {
        AppFlags.firstOpen = firstOpen;
    }

    public static boolean isFirstOpen() {
        return firstOpen;
    }

    /**
     * Install attribution is read from ShareInstall on the first open after install only.
     */
    public static boolean isShareInstallEnabled() {
        return firstOpen;
    }

    /**
     * The channel id (qid) this build is published under.
     */
    public static String getAppQid(Context context) {
        return context.getString(R.string.app_qid);
    }

    public static String getAppChannel(Context context) {
        return getAppQid(context);
    }

    /**
     * The build number (version code) as text, "" when it cannot be read.
     */
    public static String getSmallVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }
}
