package com.jallazo.busniess.nativeh5.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.v5kf.client.ui.ClientChatActivity;

/**
 * Navigation asked for by web pages, pushes and settings: web pages open through H5Launcher,
 * app pages by their main tab.
 */
public class H5Navigator {

    public static void open(Context context, String url) {
        H5Launcher.open(context, url);
    }

    public static void openUrl(Context context, String url) {
        H5Launcher.open(context, url);
    }

    public static void openH5Page(Context context, String url) {
        H5Launcher.open(context, url);
    }

    public static void openRouter(Context context, String url) {
        H5Launcher.open(context, url);
    }

    /**
     * Opens CommonH5Activity with the page's arguments (url, title_bar_bg, title_bar_back).
     */
    public static void openWebView(Activity activity, Bundle args) {
        Intent intent = new Intent(activity, CommonH5Activity.class);
        intent.putExtras(args);
        activity.startActivity(intent);
    }

    /**
     * Opens url (a scheme of another app). Returns false when no app handles it.
     */
    public static boolean openApp(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * Starts an installed app by package. Returns false when it is not installed.
     */
    public static boolean launchPackage(Activity activity, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * Brings MainActivity to the front on the given tab: _Main, _GAME, _Msg, _Task or _User; null keeps
     * the current tab.
     */
    private static void openMainTab(Context context, String tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("to_switch_page", tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openHome(Activity activity) {
        openMainTab(activity, "_Main");
    }

    public static void openRoomList(Activity activity) {
        openMainTab(activity, "_Main");
    }

    public static void openTask(Activity activity) {
        openMainTab(activity, "_Task");
    }

    /**
     * A push tapped while the app is in the foreground: brings MainActivity back, on its tab.
     */
    public static void openPushTarget(Context context) {
        openMainTab(context, null);
    }

    public static void openRank(Activity activity) {
        H5Launcher.open(activity, UrlConfig.rankPageUrl);
    }

    public static void openWallet(Activity activity) {
        H5Launcher.open(activity, UrlConfig.walletPageUrl);
    }

    /**
     * The invite/share page.
     */
    public static void openPage(Activity activity) {
        H5Launcher.open(activity, UrlConfig.sharePageUrl);
    }

    public static void openCustomerService(Activity activity) {
        activity.startActivity(new Intent(activity, ClientChatActivity.class));
    }
}
