/*
 * Wraps a CommonWebView in a bottom dialog that listens to the app event center while it is shown.
 * loadUrl registers the dialog as an observer and shows it; dismiss unregisters it, closes it and
 * destroys the web view. Events arrive in update, which either closes the dialog or resizes its
 * height when the event names the url this dialog loaded.
 */
package com.jallazo.busniess.nativeh5.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.EventMessage;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.nativeh5.view.widget.BaseWebViewClient;
import com.jallazo.busniess.nativeh5.view.widget.CommonWebView;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * A web page in a dialog at the bottom of the activity. The page reaches the app through
 * NativeJsApi; its closeInfoDialog (event 32) closes the dialog and changeDialogWebHeight
 * (event 33, height in dp) resizes the dialog showing that url.
 */
public class NativeH5Dialog extends Dialog implements Observer {
    private static final int EVENT_CLOSE = 32;
    private static final int EVENT_HEIGHT = 33;

    private final Activity activity;
    private final CommonWebView webView;
    /**
     * Kept so that a height event meant for another dialog's page is ignored here.
     */
    private String url;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public NativeH5Dialog(Activity activity) {
        super(activity, R.style.WeslyDialog);
        this.activity = activity;
        webView = new CommonWebView(activity);
        webView.setWebViewClient(new BaseWebViewClient(activity, webView));
        setContentView(webView);
    }

    /**
     * Stores the size so a later height change can keep the width, then applies it at once.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        applySize();
    }

    private void applySize() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    /**
     * Loads url and shows the dialog; a transparent page lets the activity show through.
     */
    public void loadUrl(String url, boolean transparent) {
        this.url = url;
        if (transparent) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        webView.loadUrl(url);
        // A finishing activity gets neither the observer nor the show, so a dialog that never
        // appears is never registered.
        if (!activity.isFinishing()) {
            AppEventCenter.getInstance().addObserver(this);
            show();
        }
    }

    @Override
    public void dismiss() {
        // Unregistering before closing ends event delivery; the web view is destroyed only after
        // the dialog is dismissed.
        AppEventCenter.getInstance().deleteObserver(this);
        super.dismiss();
        webView.destroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Events that arrive while the dialog is hidden are ignored, as are arguments that are not
        // an EventMessage.
        if (!(arg instanceof EventMessage) || !isShowing()) {
            return;
        }
        EventMessage event = (EventMessage) arg;
        if (event.getEventId() == EVENT_CLOSE) {
            dismiss();
        } else if (event.getEventId() == EVENT_HEIGHT && event.getData() instanceof Map) {
            Map<?, ?> data = (Map<?, ?>) event.getData();
            int heightDp = StringUtils.parseInt(String.valueOf(data.get("height")));
            // Only a positive height is used; e.g. "300" becomes dipToPx(300), which is 900 px on
            // a 3x screen, and the width stays unchanged.
            if (heightDp > 0 && TextUtils.equals(url, String.valueOf(data.get("url")))) {
                setSize(width, DensityUtils.dipToPx(heightDp));
            }
        }
    }
}
