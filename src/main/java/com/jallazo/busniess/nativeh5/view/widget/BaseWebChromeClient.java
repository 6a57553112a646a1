package com.jallazo.busniess.nativeh5.view.widget;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * Browser chrome of the app's web pages, tied to the activity showing them.
 */
public class BaseWebChromeClient extends WebChromeClient {
    protected final Activity activity;

    public BaseWebChromeClient(Activity activity) {
        this.activity = activity;
    }
}
