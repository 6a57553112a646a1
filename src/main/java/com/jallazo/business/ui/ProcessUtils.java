/*
 * Finds the name of the current process and compares it with the package name to spot the main
 * process. It tries in order: the public API on API 28+, then reflection on ActivityThread, then
 * /proc/<pid>/cmdline, and finally the package name.
 */
package com.jallazo.business.ui;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

public class ProcessUtils {

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            String methodName = "currentProcessName";
            // Below API 18 the reflected method is currentPackageName instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                methodName = "currentPackageName";
            }
            Method method = activityThread.getDeclaredMethod(methodName);
            return (String) method.invoke(null);
        } catch (Throwable e) {
            e.printStackTrace();
            BufferedReader reader = null;
            try {
                // cmdline holds the process name padded with NUL characters. String.trim strips
                // those, since they fall below the space character.
                reader = new BufferedReader(new FileReader("/proc/" + Process.myPid() + "/cmdline"));
                String processName = reader.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.trim();
                }
                return processName;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // Reached only when both reflection and the /proc read fail. At that point the
                // process is reported as the main one.
                return context.getPackageName();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // A null name is treated as not the main process.
        return processName != null && processName.equals(context.getPackageName());
    }
}
