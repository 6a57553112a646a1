/*
 * Launches the system package installer for an APK file, and checks whether the app has never been
 * updated since install. The file is checked by FileVerifier first. The URI is built per API
 * level. Only a successful launch records the time and the caller's "from" tag in preferences.
 */
package com.jallazo.business.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.lib.common.util.FileVerifier;

import java.io.File;

public class ApkInstaller {

    public static void installApk(Context context, String apkFilePath, String from) {
        // An empty or null path shows the toast and never reaches startInstall.
        if (TextUtils.isEmpty(apkFilePath)) {
            ToastUtils.show("安装包不存在");
        } else {
            startInstall(context, new File(apkFilePath), from);
        }
    }

    public static boolean startInstall(final Context context, File file, String from) {
        boolean result;
        try {
            // The second flag returned by FileVerifier.verify must be true. Otherwise the toast is
            // shown and nothing is launched.
            if (file == null || !FileVerifier.verify(file)[1]) {
                ToastUtils.show("安装包不存在");
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(1);
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            intent.putExtra("key_app_install_from_myself", true);
            context.startActivity(intent);
            result = true;
            // These preferences are written only after startActivity returns without throwing. A
            // failed launch leaves the earlier values in place.
            PreferenceHelper.put("apk_install_time", System.currentTimeMillis());
            PreferenceHelper.put("apk_install_package", from);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Equal install and update times mean the app has not been updated since it was first
     * installed. Any lookup failure returns false.
     */
    public static boolean isFirstInstall(Context context) {
        boolean result = false;
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo.lastUpdateTime == packageInfo.firstInstallTime) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
