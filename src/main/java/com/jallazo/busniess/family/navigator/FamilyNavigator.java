package com.jallazo.busniess.family.navigator;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jallazo.busniess.nativeh5.router.H5Navigator;

/**
 * Opens a family jump link (jumpType 2): an app page link opens that page of this app, any other
 * link goes through H5Navigator's router.
 */
public class FamilyNavigator {

    private final Context context;

    public FamilyNavigator(Context context) {
        this.context = context;
    }

    public void navigate(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            H5Navigator.openRouter(context, url);
        }
    }
}
