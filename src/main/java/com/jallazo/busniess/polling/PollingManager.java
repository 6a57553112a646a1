/*
 * Static entry points that drive the ConfigPolling singleton and read feature flags; the four
 * switch getters read keys that PollingConfigParser writes as polling_ plus the server field name,
 * defaulting to false when never stored.
 */
package com.jallazo.busniess.polling;

import com.jallazo.business.common.storage.prefs.PollingConfig;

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

    /** True once the config poll runs (after start). */
    public static boolean isPollingEnabled() {
        // Reads the field directly; start is the only place that sets it.
        return ConfigPolling.getInstance().started;
    }

    public static boolean isCpListEnabled() {
        return PollingConfig.getInstance().getBoolean("polling_cp_list_switch", false);
    }

    public static boolean isFamilySquareEnabled() {
        return PollingConfig.getInstance().getBoolean("polling_family_square_switch", false);
    }

    public static boolean isIntimateFriendEnabled() {
        return PollingConfig.getInstance().getBoolean("polling_intimate_friend_switch", false);
    }

    public static boolean isTempMatchEnabled() {
        return PollingConfig.getInstance().getBoolean("polling_temp_match_switch", false);
    }
}
