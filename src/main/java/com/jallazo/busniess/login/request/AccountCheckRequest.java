/*
 * Asks the server whether an account exists on a platform and answers through
 * AccountCheckCallback. checkAccount is the plain form and passes an empty operator type and token
 * on to checkAccountWithToken. That method posts the last login token, platform, account name and
 * operator data to the bind-check URL. The response leads to onFound when the server reports a
 * match, and to onNotFound otherwise.
 */
package com.jallazo.busniess.login.request;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：检测账号是否存在
 *
 *
 */
public class AccountCheckRequest {

    public void checkAccount(int platform, String account, AccountCheckCallback callback) {
        checkAccountWithToken(platform, account, "", "", callback);
    }

    public void checkAccountWithToken(int platform, final String account, String operatorType,
                                      String tokenValue, final AccountCheckCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("last_lt", UserSession.getLastLoginToken());
        params.put("usertype", String.valueOf(platform));
        params.put("accountname", account);
        params.put("si_operator_type", operatorType);
        params.put("si_appkey", UserSession.getSiAppKey(false));
        params.put("si_token", tokenValue);

        HttpClient.post(UrlConfig.bindCheckUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                // Records whether onFound ran, so that every other path ends in onNotFound. Those
                // paths are an empty body, a code other than "0", a missing data object, a status
                // other than "1", or a parse error.
                boolean found = false;

                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.optString("code");

                        if ("0".equals(code)) {
                            JSONObject res = jsonObject.optJSONObject("data");
                            if (res != null) {
                                String status = res.optString("status");
                                // A match needs code "0" and status "1". The callback null check
                                // sits here, so with no callback nothing is reported.
                                if ("1".equals(status) && callback != null) {
                                    String value = res.optString("");
                                    callback.onFound(value);
                                    found = true;
                                }
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                if (!found && callback != null) {
                    callback.onNotFound();
                }
            }
        });
    }

    public interface AccountCheckCallback {
        void onFound(String phoneNum);

        void onNotFound();
    }
}
