package com.jallazo.busniess.charge;

import android.app.Activity;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

/**
 * Opens the recharge (wallet) page from the current page.
 *
 * payFrom tells the page where the recharge started; params are extra query parameters.
 */
public class ChargeHelper {

    private static String chargeUrl(String payFrom, String params) {
        String url = UrlConfig.walletPageUrl + "&payFrom=" + payFrom;
        return StringUtils.isEmpty(params) ? url : StringUtils.appendParams(url, params);
    }

    public static void openCharge(String payFrom) {
        openCharge(payFrom, "");
    }

    public static void openCharge(String payFrom, String params) {
        Activity activity = ActivityStack.getTopActivity();
        if (activity != null) {
            H5Launcher.open(activity, chargeUrl(payFrom, params));
        }
    }

    public static void showRecharge(String payFrom) {
        openCharge(payFrom, "");
    }

    public static void startCharge(String payFrom, String params) {
        openCharge(payFrom, params);
    }

    /**
     * The recharge page in a dialog over the current page.
     */
    public static void showChargeDialog(String payFrom, String params) {
        Activity activity = ActivityStack.getTopActivity();
        if (activity != null) {
            new H5Launcher(activity, ScreenUtils.getScreenHeight(activity), 1, true).open(chargeUrl(payFrom, params));
        }
    }
}
