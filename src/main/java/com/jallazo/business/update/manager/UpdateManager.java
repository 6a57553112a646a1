/*
 * Asks the server at UrlConfig.androidUpdateUrl for the latest version, compares its versionCode
 * with the installed one, and, for a newer version with a non-empty url, shows a confirm dialog.
 * Confirming downloads the package to the cache directory and then hands it to ApkInstaller. A
 * single lazily created instance keeps a weak reference to the page set by attach and cleared by
 * detach, so the no-argument checkUpdate does nothing until attach has been called. The
 * downloading flag is shared across checks, so a second confirm starts nothing until the running
 * download succeeds or fails.
 */
package com.jallazo.business.update.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.ui.ApkInstaller;
import com.jallazo.lib.common.download.DownloadListener;
import com.jallazo.lib.common.download.FileDownloader;

import org.json.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Checks the server for a newer version (data {versionCode, versionName, url, desc}) and, when the
 * user agrees, downloads the package and hands it to the installer. The home page attaches itself
 * so an update found in the background can ask there.
 */
public class UpdateManager {
    private static UpdateManager instance;

    /**
     * Weak so a page closed without detach can still be collected; get() then returns null and the
     * quiet check is skipped.
     */
    private WeakReference<Activity> attached = new WeakReference<>(null);
    private boolean downloading;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void attach(Activity activity) {
        attached = new WeakReference<>(activity);
    }

    public void detach() {
        attached = new WeakReference<>(null);
    }

    /** Quiet check for the attached page: asks only when there is an update. */
    public void checkUpdate() {
        Activity activity = attached.get();
        if (activity != null) {
            checkUpdate(activity, 0);
        }
    }

    /**
     * @param from 0 a background check; 1 the user asked (settings), who is also told when the
     *             app is up to date
     */
    public void checkUpdate(final Activity activity, final int from) {
        HttpClient.get(UrlConfig.androidUpdateUrl, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String body) {
                JSONObject data = null;
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.optInt("code") == 200) {
                        data = json.optJSONObject("data");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Checked after parsing because the response can arrive after the page has started
                // finishing, when no dialog or toast should appear for it.
                if (activity.isFinishing()) {
                    return;
                }
                // Example: installed 40 and server 41 with a url gives the dialog; server 40, or
                // an empty url, gives no dialog, and only a settings check (from 1) then toasts
                // 已是最新版本; a parse failure or a code other than 200 leaves data null and toasts
                // 检查更新失败.
                if (data != null && data.optInt("versionCode") > currentVersionCode(activity)
                        && !TextUtils.isEmpty(data.optString("url"))) {
                    askToUpdate(activity, data);
                } else if (from == 1) {
                    ToastUtils.show(data == null ? "检查更新失败" : "已是最新版本");
                }
            }
        });
    }

    private void askToUpdate(final Activity activity, final JSONObject data) {
        String message = "发现新版本 " + data.optString("versionName") + "\n" + data.optString("desc");
        CommonDialog.create(activity, message, "取消", "立即更新", "dialog_update", new CommonDialog.DialogCallback() {
            @Override
            public void onConfirm(String tag) {
                // The application context is passed so that the download and install keep no
                // reference to the dialog's page.
                download(activity.getApplicationContext(), data.optString("url"), data.optInt("versionCode"));
            }
        }).showDialog();
    }

    private void download(final Context context, String url, int versionCode) {
        if (downloading) {
            return;
        }
        downloading = true;
        ToastUtils.show("正在下载新版本");
        // Uses the internal cache when external storage is unavailable; the name carries the
        // versionCode, e.g. update_41.apk, so downloading the same version again writes the same
        // file.
        final File apk = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                "update_" + versionCode + ".apk");
        FileDownloader.download(url, apk, new DownloadListener() {
            @Override
            public void onSuccess() {
                downloading = false;
                ApkInstaller.installApk(context, apk.getAbsolutePath(), "update");
            }

            @Override
            public void onFailure() {
                downloading = false;
                ToastUtils.show("下载失败");
            }
        });
    }

    private static long currentVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            // If the lookup fails, the installed version counts as the largest possible, so no
            // server versionCode is ever greater and no update is offered.
            return Long.MAX_VALUE;
        }
    }
}
