/*
 * Saves one AccountInfo as a Gson JSON string under the key "account" in a private
 * SharedPreferences file, and reads it back. Both methods open the preferences lazily on first use
 * and keep them in a static field, so only the first call's Context is used.
 */
package com.jallazo.business.app.account.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jallazo.business.app.account.bean.AccountInfo;

public class AccountStorage {

    private static SharedPreferences prefs;

    public static void save(Context context, AccountInfo accountInfo) {
        if (null == prefs) {
            prefs = context.getSharedPreferences("zouduoduo_account", Context.MODE_PRIVATE);
        }
        try {
            String profileJson = new Gson().toJson(accountInfo);
            // commit writes synchronously, and each save replaces the previous JSON; a
            // serialization error is printed and nothing is stored.
            prefs.edit().putString("account", profileJson).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AccountInfo load(Context context) {
        if (null == prefs) {
            prefs = context.getSharedPreferences("zouduoduo_account", Context.MODE_PRIVATE);
        }
        // Stays null when nothing was saved, when the stored string is empty, or when the JSON
        // cannot be parsed.
        AccountInfo profile = null;
        String profileJson = prefs.getString("account", "");
        if (!TextUtils.isEmpty(profileJson)) {
            try {
                profile = new Gson().fromJson(profileJson, AccountInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return profile;
    }
}
