/*
 * Stores one OAuth token per platform number in its own private preferences file and reads it back
 * field by field; a write replaces that platform's previous token, and a read never returns null
 * but gives empty strings for fields never written.
 */
package com.jallazo.busniess.login.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallazo.business.app.account.bean.Oauth2AccessToken;

/**
 * Keeps the last OAuth token of each third-party platform (2 WeChat, 3 QQ).
 */
public class AccessTokenKeeper {

    /**
     * The file name carries the platform number, so the tokens of platforms 2 and 3 live in
     * separate files and never overwrite each other.
     */
    private static SharedPreferences prefs(Context context, int platform) {
        return context.getSharedPreferences("oauth_token_" + platform, Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Context context, int platform, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new token.
        prefs(context, platform).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("expires_in", token.getExpiresIn())
                .apply();
    }

    /**
     * An empty token when none was written.
     */
    public static Oauth2AccessToken readAccessToken(Context context, int platform) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences prefs = prefs(context, platform);
        token.setUid(prefs.getString("uid", ""));
        token.setToken(prefs.getString("access_token", ""));
        token.setExpiresIn(prefs.getString("expires_in", ""));
        return token;
    }
}
