package com.jallazo.busniess.payment;

import com.jallazo.busniess.pay.GiftStatistics;

/**
 * Another name for GiftStatistics, kept for the room view.
 */
public class GiftLogger {

    public static void report(String payFrom) {
        GiftStatistics.reportNoMoney(payFrom);
    }
}
