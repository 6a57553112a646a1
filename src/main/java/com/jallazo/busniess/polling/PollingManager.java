package com.jallazo.busniess.polling;

/**
 * Static entry points that forward to the ConfigPolling singleton.
 */
public class PollingManager
{
    public static void start() {
        ConfigPolling.getInstance().start();
    }

    public static void tryPoll() {
        ConfigPolling.getInstance().pollIfDue();
    }

    public static void resetPolling() {
        ConfigPolling.getInstance().reset();
    }
}
