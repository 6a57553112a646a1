// Stand-in for the unserved QQ open SDK: the profile of the signed-in QQ account (its name; no picture).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Builds the profile locally from the account name, with gender and picture empty, where the
     * QQ SDK fetches it from QQ.
     */
    public void getUserInfo(final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            if (token.isSessionValid()) {
                answer.put("ret", 0);
                answer.put("nickname", token.getAccount().name);
                answer.put("gender", "");
                answer.put("figureurl_qq_2", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer.length() == 0) {
                    listener.onError(new UiError(100030, "用户未授权", null));
                } else {
                    listener.onComplete(answer);
                }
            }
        });
    }
}
