/*
 * Shows a layout briefly and then closes itself. Each creation or new intent posts a finish
 * delayed by one second, and pausing finishes at once. The canFinish flag lets only the first of
 * these paths call finish. On Android 8.0 (API 26) with a translucent or floating window theme,
 * the platform rejects a fixed orientation. Here, orientation requests are dropped and the
 * orientation stored in the activity's info is cleared before onCreate.
 */
package com.jallazo.busniess.push.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xyz.wocwoc.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class EmptyActivity extends Activity {
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean canFinish = true;

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 with a translucent window the request is dropped entirely; on any other
        // release or window it goes to the base class unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O &&
                isWindowTranslucent()) {
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Reads the current theme's window attributes through the hidden styleable array and passes
     * them to ActivityInfo's hidden static check; any reflection failure leaves false, so the
     * window is then treated as opaque.
     */
    private boolean isWindowTranslucent() {
        boolean result = false;
        try {
            Class Styleable = Class.forName("com.android.internal.R$styleable");
            Field W = Styleable.getField("Window");
            int[] windows = (int[]) W.get(null);
            TypedArray typedArray = obtainStyledAttributes(windows);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);

            method.setAccessible(true);
            result = (boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets the orientation recorded for this activity to unspecified through reflection; returns
     * true when the field was reached and changed, false on any exception.
     */
    private boolean resetScreenOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the cleared orientation is already in place when the base
        // class handles creation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O &&
                isWindowTranslucent()) {
            resetScreenOrientation();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_live_item);
        scheduleFinish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        scheduleFinish();
    }

    /**
     * Each call posts a new runnable, so several can be pending at once; the canFinish check makes
     * only the first one that runs call finish.
     */
    private void scheduleFinish() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (canFinish) {
                    canFinish = false;
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shares the flag with the delayed task, so a pause followed by a pending timeout still
        // finishes only once.
        if (canFinish) {
            canFinish = false;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending delayed finish so none runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // 启动Activity时,自定义动画
        overridePendingTransition(com.m7.imkfsdk.R.anim.slide_in_right, com.m7.imkfsdk.R.anim.slide_out_left);
    }
}
