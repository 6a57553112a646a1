/*
 * Static helpers that check grant status and open this app's system settings page.
 */
package com.jallazo.business.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static boolean checkPermissions(@NonNull Context context, @Size(min = 1) @NonNull String... permissions) {
        // Before API 23 permissions are granted at install, so the check always passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Returns false at the first missing permission; an empty argument list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllGranted(int[] grantResults) {
        // Starts false for an empty array, such as a cancelled request, and stays true only if
        // every entry is PERMISSION_GRANTED.
        boolean isAllGranted = grantResults.length > 0;
        for (int grantedResult : grantResults) {
            if (grantedResult != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        return isAllGranted;
    }

    // 打开应用设置页面
    public static void openAppSettings(Activity activity, int requestCode) {
        try {
            // Targets this app's own details page through a package URI; if no handler exists or
            // another failure occurs, the exception is only printed.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));

            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
