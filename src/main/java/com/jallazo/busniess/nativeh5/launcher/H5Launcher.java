package com.jallazo.busniess.nativeh5.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.jallazo.busniess.nativeh5.dialog.NativeH5Dialog;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.jallazo.lib.common.utils.ScreenUtils;

/**
 * Opens an in-app web page: full screen in CommonH5Activity (static open), or in a NativeH5Dialog
 * of the given height over the activity (instance open).
 */
public class H5Launcher {

    public interface Listener {
        /**
         * Called when the dialog page closes.
         */
        void onCallback();
    }

    private final Activity activity;
    private final int height;
    private final boolean transparent;
    private final boolean cancelOnTouchOutside;
    private Listener listener;

    public H5Launcher(Activity activity, int height, int heightType) {
        this(activity, height, heightType, false, true);
    }

    public H5Launcher(Activity activity, int height, int heightType, boolean transparent) {
        this(activity, height, heightType, transparent, true);
    }

    /**
     * @param height     dialog height in pixels
     * @param heightType how the page gave that height (1 dp, other values pixels); the caller has
     *                   already converted it, so it does not change the size here
     */
    public H5Launcher(Activity activity, int height, int heightType, boolean transparent, boolean cancelOnTouchOutside) {
        this.activity = activity;
        this.height = height;
        this.transparent = transparent;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shows url in a dialog as wide as the screen. Returns the dialog, or null when the activity is
     * gone or the url empty.
     */
    public NativeH5Dialog open(String url) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return null;
        }
        NativeH5Dialog dialog = new NativeH5Dialog(activity);
        dialog.setSize(ScreenUtils.getScreenWidth(activity), height);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onCallback();
                }
            }
        });
        dialog.loadUrl(url, transparent);
        return dialog;
    }

    /**
     * Opens url full screen in CommonH5Activity.
     */
    public static void open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openPage(Context context, String url) {
        open(context, url);
    }
}
