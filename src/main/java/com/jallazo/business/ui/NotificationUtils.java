/*
 * Gives notification helpers. It reports whether the app may post notifications, picking the check
 * by API level. It guesses whether the shade uses dark text by inflating the default layout of an
 * empty notification and reading a text color from it. It also opens the notification settings
 * screen, falling back to general settings. The dark-text check chains getNotificationTextColor,
 * which may fall back to findTextColor, into isColorSimilar against black.
 */
package com.jallazo.business.ui;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class NotificationUtils {

    /**
     * Used only to build the throwaway notification whose layout is inspected.
     */
    private static String channelId = "channel_notify_id";

    /**
     * 是否开启了通知栏权限，兼容7.0
     */
    public static boolean areNotificationsEnabled(Context context) {
        // The AppOpsManager route below is used only on API 19 to 23.
        if (Build.VERSION.SDK_INT >= 24) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                        Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the argument to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                return (Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
            } catch (NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException | ClassNotFoundException ignored) {
            }
            // A reflection failure is treated as notifications allowed. Devices below API 19 are
            // also treated as allowed, at the final return.
            return true;
        }
        return true;
    }

    /**
     * 检查通知栏消息是否为深色
     *
     * @param context 上下文
     * @return true, 通知栏消息为深色
     */
    public static boolean isNotificationColorDark(Context context) {
        // If no color is found, getNotificationTextColor returns -1, which is opaque white, so the
        // result is false. If findTextColor finds nothing, it returns 0, which becomes black once
        // alpha is forced, so the result is true.
        return isColorSimilar(0xFF000000, getNotificationTextColor(context));
    }

    /**
     * 获取通知栏消息颜色
     *
     * @param context 上下文
     * @return 颜色
     */
    private static int getNotificationTextColor(Context context) {
        Notification notification = null;
        try {
            // A build failure is swallowed. It leaves notification null, which takes the logging
            // branch.
            notification = new NotificationCompat.Builder(context, channelId).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int color = -1;
        if (null != notification && null != notification.contentView) {
            int layoutId = notification.contentView.getLayoutId();
            // The layout is inflated without a parent, only so its TextViews can be read.
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
            // The standard title view is used when present. Otherwise the whole tree is searched.
            if (null != viewGroup.findViewById(android.R.id.title)) {
                color = ((TextView) viewGroup.findViewById(android.R.id.title)).getCurrentTextColor();
            } else {
                color = findTextColor(viewGroup);
            }
        } else {
            Log.e("getui", "getNotificationColor");
        }
        return color;
    }

    /**
     * 判断颜色是否相似
     *
     * @param baseColor  基色
     * @param otherColor 比较颜色
     * @return 是否相似
     */
    private static boolean isColorSimilar(int baseColor, int otherColor) {
        // Forcing full alpha makes only the RGB channels count.
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleOtherColor = otherColor | 0xff000000;
        int baseRed = Color.red(simpleBaseColor) - Color.red(simpleOtherColor);
        int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleOtherColor);
        int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleOtherColor);
        // Straight-line distance in RGB space. For example, against black, 0xFF555555 gives
        // sqrt(3·85²) ≈ 147 (similar), while 0xFF808080 gives sqrt(3·128²) ≈ 222 (not similar).
        double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
        return value < 180.0d;
    }

    /**
     * 查找TextView的textColor
     *
     * @param viewGroup 父View
     * @return 最后一个非白色TextView的textColor，不存在则返回0
     */
    private static int findTextColor(ViewGroup viewGroup) {
        // Walks the tree breadth-first, using the list as a queue. The color kept is from the last
        // non-white TextView met in that order.
        int color = 0;
        LinkedList<ViewGroup> viewGroups = new LinkedList<>();
        viewGroups.add(viewGroup);
        while (viewGroups.size() > 0) {
            ViewGroup mGroup = viewGroups.getFirst();
            for (int index = 0; index < mGroup.getChildCount(); index++) {
                if (mGroup.getChildAt(index) instanceof ViewGroup) {
                    viewGroups.add((ViewGroup) mGroup.getChildAt(index));
                } else if (mGroup.getChildAt(index) instanceof TextView &&
                        ((TextView) mGroup.getChildAt(index)).getCurrentTextColor() != 0xFFFFFFFF) {
                    color = ((TextView) mGroup.getChildAt(index)).getCurrentTextColor();
                }
            }
            // The head is always mGroup here, so this removes the group just scanned.
            viewGroups.remove(mGroup);
        }
        return color;
    }

    /**
     * Every branch uses request code 1004, so the activity's onActivityResult sees that code. API
     * 20 takes the general settings branch.
     */
    public static void openNotificationSettings(Activity activity) {
        Intent intent = new Intent();
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                //Android 8.0
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            } else if (Build.VERSION.SDK_INT >= 21) {
                //Android 5.0
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT == 19) {
                //Android 4.4
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
            } else {
                //其他版本
                intent.setAction("android.settings.SETTINGS");
            }
            activity.startActivityForResult(intent, 1004);
        } catch (Exception e) {
            Intent settingsIntent = new Intent();
            settingsIntent.setAction("android.settings.SETTINGS");
            // If this fallback launch also throws, the exception leaves the method.
            activity.startActivityForResult(settingsIntent, 1004);
            e.printStackTrace();
        }
    }
}
