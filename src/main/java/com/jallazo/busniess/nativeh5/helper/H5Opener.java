package com.jallazo.busniess.nativeh5.helper;

import android.app.Activity;
import android.content.DialogInterface;

import com.jallazo.busniess.nativeh5.dialog.NativeH5Dialog;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;

/**
 * Opens a web page in a dialog through H5Launcher and tells, through opening, whether such a
 * dialog is showing.
 */
public class H5Opener {

    /**
     * True while a page opened here is showing.
     */
    public static boolean opening;

    private final H5Launcher launcher;

    public H5Opener(Activity activity, int height, int heightType) {
        launcher = new H5Launcher(activity, height, heightType);
    }

    public H5Opener(Activity activity, int height, int heightType, boolean transparent) {
        launcher = new H5Launcher(activity, height, heightType, transparent);
    }

    public void open(String url) {
        launcher.setListener(new H5Launcher.Listener() {
            @Override
            public void onCallback() {
                opening = false;
            }
        });
        NativeH5Dialog dialog = launcher.open(url);
        if (dialog != null) {
            opening = true;
        }
    }
}
