/*
 * Logs in again with a stored login token and saves the returned account through the shared
 * LoginResultHandler logic. requestSessionLogin merges the common session parameters and the share
 * key into the request and posts it to the token-login URL. Code "0" saves the result as a session
 * login, and code "100" is ignored. Any other code logs the account out. An empty body or a null
 * parse result does nothing.
 */
package com.jallazo.busniess.login.request;

import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.login.bean.LoginParams;
import com.jallazo.busniess.login.bean.LoginResponseInfo;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：token 登陆
 *
 *
 */
public class SessionLoginRequest extends LoginResultHandler {
    public SessionLoginRequest() {
    }

    public void requestSessionLogin(String loginToken, final int loginType) {
        Map<String, String> params = new HashMap<>();
        params.put("", loginToken);
        params.putAll(buildCommonParams());
        // shareKey is put last, so it replaces any shareKey the common params carried.
        params.put("shareKey", UserSession.getShareKey());

        HttpClient.post(UrlConfig.loginWithTokenUrl, params, new HttpCallback() {

            @Override
            public void onResponse(String response) {

                if (TextUtils.isEmpty(response)) {
                    return;
                }

                LoginResponseInfo loginResponseInfo = JsonUtils.fromJson(response, LoginResponseInfo.class);

                if (loginResponseInfo != null) {
                    if ("0".equals(loginResponseInfo.getCode())) {
                        handleSessionLogin(loginResponseInfo, loginType);
                    } else if (!"100".equals(loginResponseInfo.getCode())) {
                        AccountManager.getInstance(AppContext.getContext()).logout();
                    }
                }
            }
        });
    }

    /**
     * Stops when the response has no data. Otherwise it passes the caller's login type with the
     * session flag set both in the params and as the argument, which selects event type 3 unless
     * the type is 0.
     */
    private void handleSessionLogin(LoginResponseInfo loginResponseInfo, int loginType) {
        if (loginResponseInfo.getData() == null) {
            return;
        }

        LoginParams paramsInfo = new LoginParams.Builder()
                .setSessionLogin(true)
                .build();
        super.applyLoginResult(loginResponseInfo, loginType, true, paramsInfo);
    }

}
