/*
 * Runs a QQ login through the Tencent SDK and hands the outcome to ThirdPlatformManager. onCreate
 * starts the login with loginListener, whose response stores the token under type 3 and sets it on
 * the shared Tencent instance. requestUnionId then fetches the union id, and UserInfoListener
 * reads the profile, builds a LoginInfo and reports it. Results are posted to the main thread
 * through reportResult or reportLoginInfo; a cancel reports status 1, login and profile failures
 * report 2, and union-id failures or a missing open id report 3.
 */
package com.jallazo.busniess.thirdplatform.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.account.bean.Oauth2AccessToken;
import com.jallazo.busniess.login.helper.AccessTokenKeeper;
import com.jallazo.busniess.thirdplatform.manager.ThirdPlatformManager;
import com.jallazo.lib.common.utils.MainThreadUtils;

import org.json.JSONObject;

public class QQLoginActivity extends Activity {

    /**
     * Taken from ThirdPlatformManager in onCreate; the login, union-id and user-info calls all use
     * this one instance, so they share the token set in loginListener.
     */
    Tencent tencent;

    /**
     * Also passed to Tencent.onActivityResultData, so a login answered through onActivityResult
     * reaches this same handler; onResponse runs only for a non-empty JSON object.
     */
    private IUiListener loginListener = new BaseLoginListener() {
        @Override
        protected void onResponse(JSONObject jsonObject) {
            try {
                String openId = jsonObject.optString("openid");
                long expires_in = jsonObject.optLong("expires_in");
                String access_token = jsonObject.optString("access_token");

                Oauth2AccessToken token = new Oauth2AccessToken();
                // optLong returns 0 when the key is missing, and the long becomes text by
                // concatenation, e.g. 3600 becomes "3600".
                token.setExpiresIn(expires_in + "");
                token.setToken(access_token);
                token.setUid(openId);

                // Saved under type 3 so that UserInfoListener can read the same token back once
                // the profile arrives.
                AccessTokenKeeper.writeAccessToken(QQLoginActivity.this, 3, token);

                // Must come before requestUnionId, because UnionInfo and UserInfo build their
                // requests from tencent.getQQToken().
                tencent.setAccessToken(access_token, expires_in + "");
                tencent.setOpenId(openId);

                requestUnionId();
            } catch (Exception e) {
                e.printStackTrace();
                reportResult(2, "", "");
            }
        }
    };

    private String unionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = ThirdPlatformManager.getInstance().getTencent();

        tencent.login(this, "all", loginListener);
    }

    /* 获取unionid */
    final void requestUnionId() {

        // The union id is stored in the field before the profile is requested, so UserInfoListener
        // can attach it to the LoginInfo. Any failure here reports status 3, and a cancel reports
        // nothing.
        IUiListener listener = new IUiListener() {

            @Override
            public void onComplete(Object response) {
                if (null != response) {
                    try {
                        JSONObject json = (JSONObject) response;
                        // getString throws when "unionid" is absent; the catch below turns that
                        // into status 3.
                        unionId = json.getString("unionid");
                        UserInfo info = new UserInfo(QQLoginActivity.this,
                                tencent.getQQToken());

                        info.getUserInfo(new UserInfoListener());
                    } catch (Exception e) {
                        reportResult(3, "", "");
                    }
                } else {
                    reportResult(3, "", "");
                }
            }

            @Override
            public void onError(UiError e) {
                reportResult(3, "", "");
            }

            @Override
            public void onCancel() {
            }
        };
        UnionInfo unionInfo = new UnionInfo(this, tencent.getQQToken());
        unionInfo.getUnionId(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    /**
     * Filters SDK answers: only a non-empty JSONObject reaches onResponse. A null, non-JSON or
     * empty answer, an error or a cancel finishes the activity and reports a failure. Subclasses
     * override onResponse, whose default does nothing.
     */
    class BaseLoginListener implements IUiListener {

        public void onComplete(Object response) {
            if (response instanceof JSONObject) {

                JSONObject jsonObject = (JSONObject) response;
                if (jsonObject.length() > 0) {
                    onResponse(jsonObject);
                    return;
                }
            }
            finish();
            reportResult(2, "", "");
        }

        public void onError(UiError e) {
            finish();
            // UiError may be null; in that case the report carries an empty code and detail.
            if (e != null) {
                reportResult(2, e.errorCode + "", e.errorMessage);
            } else {
                reportResult(2, "", "");
            }
        }

        public void onCancel() {
            finish();
            reportResult(1, "1", "");
        }

        protected void onResponse(JSONObject jsonObject) {
        }
    }

    /**
     * Handles the profile answer. It combines the token stored by loginListener with the nickname,
     * avatar and gender into one LoginInfo.
     */
    private class UserInfoListener extends BaseLoginListener {

        @Override
        protected void onResponse(JSONObject jsonObject) {
            try {
                String avatar = jsonObject.optString("figureurl_qq_2");
                String name = jsonObject.optString("nickname");
                String gender = jsonObject.optString("gender");
                int sex = 1;
                if ("".equals(gender)) {
                    sex = 1;
                } else if ("".equals(gender)) {
                    sex = 0;
                } else {
                    sex = 2;
                }

                // Reads back the token written under type 3 by loginListener.
                Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(QQLoginActivity.this, 3);

                LoginInfo info = new LoginInfo(3, token, sex,
                        name, "", avatar);
                info.setUnionid(unionId);

                // A LoginInfo with an empty open id is reported as status 3 rather than as a
                // success.
                if (TextUtils.isEmpty(info.getOpenId())) {
                    reportResult(3, "", "");
                } else {
                    reportLoginInfo(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reportResult(2, "", "");
            }
            // Runs after both the success path and the exception path, so the activity closes once
            // the profile answer has been handled.
            finish();
        }
    }


    /**
     * Posts to the main-thread handler, so the manager's listeners run on the main thread
     * whichever thread the SDK callback used.
     */
    final void reportResult(final int status, final String code, final String detail) {
        MainThreadUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ThirdPlatformManager.getInstance().notifyLoginFailed(status, code, detail);
            }
        });
    }

    private void reportLoginInfo(final LoginInfo info) {
        MainThreadUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ThirdPlatformManager.getInstance().notifyLoginSuccess(info);
            }
        });
    }
}
