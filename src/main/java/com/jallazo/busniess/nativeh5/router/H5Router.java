package com.jallazo.busniess.nativeh5.router;

import android.content.Context;

import com.jallazo.busniess.nativeh5.launcher.H5Launcher;

/**
 * Opens a web page full screen through H5Launcher.
 */
public class H5Router {

    public static void start(Context context, String url) {
        H5Launcher.open(context, url);
    }
}
