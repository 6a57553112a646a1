/*
 * Stores the gift configuration text in its own preference file, named by
 * PrefsKeys.GIFT_SYNC_MODULE_KEY, through one lazily created shared instance.
 */
package com.jallazo.business.common.storage.prefs;

import android.text.TextUtils;

import com.jallazo.lib.common.utils.StringUtils;

public class GiftConfigPrefs extends PrefsStore {
    private static GiftConfigPrefs instance;


    public static GiftConfigPrefs getInstance() {
        if (instance == null) {
            synchronized (GiftConfigPrefs.class) {
                if (instance == null) {
                    instance = new GiftConfigPrefs();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getPrefsName() {
        return PrefsKeys.GIFT_SYNC_MODULE_KEY;
    }

    /**
     * 礼物数据
     */
    public void setGiftConfig(String giftObjectStr) {
        // Saved with apply, so the write is queued and this returns without waiting for it.
        putStringAsync("gift_config_data", giftObjectStr);
    }

    /**
     * 礼物数据
     */
    public String getGiftConfig() {
        // Empty text, "{}" and "[]" all come back as null, so callers get a value only for a
        // non-empty config.
        String giftObjectStr = getString2("gift_config_data", "");
        if (StringUtils.isEmpty(giftObjectStr) ||
                TextUtils.equals(giftObjectStr, "{}") ||
                TextUtils.equals(giftObjectStr, "[]")) {
            return null;
        }
        return giftObjectStr;
    }
}
