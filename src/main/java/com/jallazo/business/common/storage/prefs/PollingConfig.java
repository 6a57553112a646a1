package com.jallazo.business.common.storage.prefs;

/**
 * Switches and texts from the polling config, kept in their own preference file. The static
 * methods work on the single instance, so callers may use them directly or on getInstance().
 */
public class PollingConfig extends PrefsStore {
    private static PollingConfig instance;

    public static PollingConfig getInstance() {
        if (instance == null) {
            synchronized (PollingConfig.class) {
                if (instance == null) {
                    instance = new PollingConfig();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getPrefsName() {
        return PrefsKeys.POLLING_MODULE_KEY;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getInstance().getBoolean2(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getInstance().commitBoolean(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return getInstance().getString2(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getInstance().putStringAsync(key, value);
    }

    /**
     * Games that are not to be listed are left out while the app-audit switch is on.
     */
    public static boolean isGameFilterEnabled() {
        return getBoolean("polling_verify_code_onff", false);
    }
}
