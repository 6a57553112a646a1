/*
 * Sends the operator tokens from one-key login to the server and saves the returned account.
 * requestOneKeyLogin builds the request from session values, the operator fields, the delete flag
 * and the shared params, then posts it to the SI login URL. On code "0" the account is saved
 * before onSuccess fires. Every other outcome, including an empty body or a null parse, ends in
 * onFailure with the server message and code when there are any.
 */
package com.jallazo.busniess.login.request;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.login.bean.LoginParams;
import com.jallazo.busniess.login.bean.LoginResponseInfo;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：一键登陆
 *
 *
 */
public class TokenLoginRequest extends LoginResultHandler {

    public void requestOneKeyLogin(String operatorType, String token, String telecomToken, String delOffFlag, final OneKeyLoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("from", UserSession.getFrom());
        params.put("invitecode", UserSession.getInviteCode());
        params.put("from_visitor", UserSession.getFromVisitor());
        params.put("si_operator_type", operatorType);
        params.put("si_appkey", UserSession.getSiAppKey(false));
        params.put("si_auth_code", telecomToken);
        params.put("si_token", token);
        params.put("del_destory_status", delOffFlag);
        // Shared params are merged after the specific ones, so on a key clash the shared value
        // replaces the one set above. shareKey is put after them and always wins.
        params.putAll(buildCommonParams());
        params.put("shareKey", UserSession.getShareKey());

        HttpClient.post(UrlConfig.loginWithSiUrl, params, new HttpCallback() {

            @Override
            public void onResponse(String response) {

                // An empty body reports failure with an empty message and code.
                if (TextUtils.isEmpty(response)) {
                    if (callback != null) {
                        callback.onFailure("", "");
                    }
                    return;
                }

                LoginResponseInfo loginResponseInfo = JsonUtils.fromJson(response, LoginResponseInfo.class);
                boolean success = false;
                String errorMsg = "";
                if (loginResponseInfo != null) {
                    if ("0".equals(loginResponseInfo.getCode())) {
                        success = true;
                        saveLoginInfo(loginResponseInfo);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    // The message is read even on success, but it is passed on only when success
                    // stays false.
                    errorMsg = loginResponseInfo.getMessage();
                }
                if (!success) {
                    if (callback != null) {
                        String errorCode = "";
                        // With no parsed response, the code stays empty.
                        if (loginResponseInfo != null) {
                            errorCode = loginResponseInfo.getCode();
                        }
                        callback.onFailure(errorMsg, errorCode);
                    }
                }
            }
        });
    }

    private void saveLoginInfo(LoginResponseInfo loginResponseInfo) {
        if (loginResponseInfo.getData() == null) {
            return;
        }

        LoginParams paramsInfo = new LoginParams.Builder()
                .setSessionLogin(false)
                .build();
        // Always saves as login type 1 and not as a session login, which gives event type 2 in
        // applyLoginResult.
        super.applyLoginResult(loginResponseInfo, 1, false, paramsInfo);
    }

    public interface OneKeyLoginCallback {
        void onSuccess();

        void onFailure(String message, String errorCode);
    }
}
