package com.jallazo.busniess.pay;

import com.jallazo.business.track.EventTracker;

/**
 * Statistics of the gift recharge path (余额不足 -> 充值): which payFrom code ran out of balance,
 * when the recharge prompt showed and which pay page was opened. Events go through EventTracker.
 */
public class GiftStatistics {

    /** Balance ran out where the payFrom code (or the given id) tells. */
    public static void report(String id) {
        EventTracker.log("no_money", id, null);
    }

    public static void report(String id, String value) {
        EventTracker.log("no_money", id, value);
    }

    public static void reportNoMoney(String payFrom) {
        EventTracker.log("no_money", payFrom, null);
    }

    public static void showRechargeDialog(String logCode, String logTag) {
        EventTracker.log("recharge_show", logCode, logTag);
    }

    /** The url carries the payFrom code of the page that sent the user to recharge. */
    public static void openPayPage(String url) {
        EventTracker.log("pay_page", url, null);
    }
}
