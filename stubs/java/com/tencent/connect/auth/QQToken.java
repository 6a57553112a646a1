// Stand-in for the unserved QQ open SDK: the app id with the signed-in QQ account, its openid and access token.
package com.tencent.connect.auth;

import android.accounts.Account;

public class QQToken {
    final String appId;
    Account account;
    String openId;
    String accessToken;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public String getAppId() {
        return appId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isSessionValid() {
        return account != null && openId != null && accessToken != null;
    }

    /** Stable per app and QQ account, like the platform's openid and unionid. */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
