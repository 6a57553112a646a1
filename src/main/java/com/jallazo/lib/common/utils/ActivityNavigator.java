/*
 * Every public method funnels into start(Context, Class, Bundle), which builds an explicit intent,
 * copies the extras into it and starts it. The other methods differ only in name, or pass null
 * extras.
 */
package com.jallazo.lib.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity of this app by class, with optional extras. A context that is not an
 * activity starts it in a new task.
 */
public class ActivityNavigator {

    public static void start(Context context, Class<?> target, Bundle extras) {
        // A null context or class is a silent no-op: nothing is started and nothing is thrown.
        if (context == null || target == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        if (extras != null) {
            // putExtras copies the bundle's entries into the intent's own extras.
            intent.putExtras(extras);
        }
        // Starting an activity from a non-activity context, such as the application or a service,
        // needs FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, Class<?> target) {
        start(context, target, null);
    }

    public static void startActivity(Context context, Class<?> target, Bundle extras) {
        start(context, target, extras);
    }

    public static void startActivity(Context context, Class<?> target) {
        start(context, target, null);
    }

    public static void startActivityWithExtras(Context context, Class<?> target, Bundle extras) {
        start(context, target, extras);
    }

    public static void navigate(Context context, Class<?> target, Bundle extras) {
        start(context, target, extras);
    }

    public static void open(Context context, Class<?> target) {
        start(context, target, null);
    }

    public static void openActivity(Context context, Class<?> target, Bundle extras) {
        start(context, target, extras);
    }
}
