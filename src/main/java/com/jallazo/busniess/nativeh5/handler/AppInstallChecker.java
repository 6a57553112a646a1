package com.jallazo.busniess.nativeh5.handler;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jallazo.business.AppContext;

import org.json.JSONObject;

/**
 * Tells a page which apps are installed: params.pkgName names one or more packages, separated by
 * commas; the answer maps each to 1 (installed) or 0.
 */
public class AppInstallChecker {

    public JSONObject check(JSONObject params) {
        JSONObject result = new JSONObject();
        String names = params == null ? "" : params.optString("pkgName");
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        for (String name : names.split(",")) {
            String pkg = name.trim();
            if (TextUtils.isEmpty(pkg)) {
                continue;
            }
            int installed;
            try {
                packageManager.getPackageInfo(pkg, 0);
                installed = 1;
            } catch (PackageManager.NameNotFoundException e) {
                installed = 0;
            }
            try {
                result.put(pkg, installed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
