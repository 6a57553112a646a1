// Stand-in for the unserved QQ open SDK: the unionid of the signed-in QQ account.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UnionInfo {
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Derives the unionid locally from the account name, where the QQ open SDK fetches it from the
     * QQ server.
     */
    public void getUnionId(final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            if (token.isSessionValid()) {
                answer.put("unionid", "UID_" + QQToken.hash("union:" + token.getAccount().name));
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
