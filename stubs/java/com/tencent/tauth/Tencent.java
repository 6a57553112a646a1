// Stand-in for the unserved QQ open SDK: the sign-in service is the QQ account signed in on this device (an Android account of QQ's type); without one, login fails as with QQ not installed.
package com.tencent.tauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    public static final String QQ_ACCOUNT_TYPE = "com.tencent.mobileqq.account";
    private static final long EXPIRES_IN = 7776000L;

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context.getApplicationContext();
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(QQ_ACCOUNT_TYPE);
        if (accounts.length == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(-6, "未安装QQ或QQ未登录", null));
                }
            });
            return;
        }
        token.setAccount(accounts[0]);
        final JSONObject answer = new JSONObject();
        try {
            answer.put("openid", QQToken.hash(token.getAppId() + ":" + accounts[0].name));
            answer.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            answer.put("expires_in", EXPIRES_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** Answers arrive through the listener given to login, so there is no activity result to read. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
