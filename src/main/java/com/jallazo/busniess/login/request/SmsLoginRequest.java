/*
 * Handles the phone-number flows: asking the server to send an SMS code, logging in with that
 * code, and registering or binding a mobile number. Each outcome goes to the one
 * LoginContract.LoginCallback given at construction. A "0" code means success: a login result is
 * stored through the inherited applyLoginResult, and a registration through saveAccountInfo with
 * an AppEvent of type 6. Visitor flag, invite code, source and share key are read from UserSession
 * each time a request is built.
 */
package com.jallazo.busniess.login.request;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.login.LoginContract;
import com.jallazo.busniess.login.bean.LoginResponseInfo;
import com.jallazo.busniess.login.bean.params.LoginParamsBuilder;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmsLoginRequest extends LoginResultHandler {
    /**
     * Shared by all three requests and may be null. When it is null, outcomes are dropped, and
     * successful logins and registrations are not stored either.
     */
    private LoginContract.LoginCallback listener;

    public SmsLoginRequest(LoginContract.LoginCallback listener) {
        this.listener = listener;
    }

    /**
     * type is sent unchanged and is not checked here.
     */
    public void sendSmsCode(String phoneNum, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_num", phoneNum);
        params.put("type", type);

        HttpClient.sendRequest(UrlConfig.sendSmsUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                // An empty reply is reported as a send failure with an empty code and message.
                if (TextUtils.isEmpty(json)) {
                    if (listener != null) {
                        listener.onSendSmsFailed("", "");
                    }
                    return;
                }
                // optString returns "" for a missing field, so a reply without "code" goes to
                // onSendSmsFailed with an empty code.
                try {
                    JSONObject object = new JSONObject(json);
                    String message = object.optString("message");
                    String code = object.optString("code");
                    if ("0".equals(code)) {
                        if (listener != null) {
                            listener.onSendSmsSuccess();
                        }
                        // Only success shows a toast, and it comes after the callback. On failure
                        // the code and message go to the callback instead.
                        ToastUtils.show(message);
                    } else if (listener != null) {
                        listener.onSendSmsFailed(code, message);
                    }
                } catch (Exception ex) {
                    // Malformed JSON only prints the stack trace, and neither callback fires.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * reRegisterConfirm and del_destory_status are passed through as the server fields of the same
     * names.
     */
    public void loginWithSmsCode(String phoneNum, String code, String password, String reRegisterConfirm, String del_destory_status) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_num", phoneNum);
        params.put("sms_code", code);
        params.put("", password);
        params.put("from_visitor", UserSession.getFromVisitor());
        params.put("re_register_confirm", reRegisterConfirm);
        params.put("invitecode", UserSession.getInviteCode());
        params.put("from", UserSession.getFrom());
        // Common params from LoginResultHandler are merged after the fields above and replace any
        // key they share. shareKey and del_destory_status are put afterwards, so those two always
        // keep the values set here.
        params.putAll(buildCommonParams());
        params.put("shareKey", UserSession.getShareKey());
        params.put("del_destory_status", del_destory_status);


        HttpClient.sendRequest(UrlConfig.loginWithMessageUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                if (TextUtils.isEmpty(json)) {
                    if (listener != null) {
                        // An empty reply is mapped to code "-1".
                        listener.onLoginFailed("-1", "");
                    }
                    return;
                }

                LoginResponseInfo loginInfo = JsonUtils.fromJson(json, LoginResponseInfo.class);
                // A reply that does not parse produces no callback.
                if (loginInfo != null) {
                    if ("0".equals(loginInfo.getCode())) {
                        if (listener != null) {
                            // SMS login passes login type 1. The data is stored before
                            // onLoginSuccess, so the listener runs after the state is applied.
                            handleLoginData(loginInfo, 1);
                            listener.onLoginSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onLoginFailed(loginInfo.getCode(), loginInfo.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * The UserSession token is passed in the password position of registerWithSmsCode.
     */
    public void quickRegister(String phoneNum, String code, int loginType) {
        registerWithSmsCode(UserSession.getToken(), phoneNum, code, loginType);
    }

    public void registerWithSmsCode(String password, String phoneNum, String code, int loginType) {
        Map<String, String> params = new HashMap<>();
        params.put("", password);
        params.put("mobile_num", phoneNum);
        params.put("sms_code", code);
        params.put("from_visitor", UserSession.getFromVisitor());
        params.put("invitecode", UserSession.getInviteCode());
        params.put("from", UserSession.getFrom());

        // This request goes to the bind-mobile URL, not the SMS login URL, even though success is
        // still reported as onLoginSuccess.
        HttpClient.sendRequest(UrlConfig.bindMobileUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                if (TextUtils.isEmpty(json)) {
                    if (listener != null) {
                        listener.onLoginFailed("-1", "");
                    }
                    return;
                }
                LoginResponseInfo registerInfo = JsonUtils.fromJson(json, LoginResponseInfo.class);
                if (registerInfo != null) {
                    if ("0".equals(registerInfo.getCode())) {
                        if (listener != null) {
                            AppEvent event = new AppEvent();
                            // The type 6 event is saved with the response, together with the
                            // loginType given by the caller.
                            event.setType(6);
                            saveAccountInfo(registerInfo, loginType, event);
                            listener.onLoginSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onLoginFailed(registerInfo.getCode(), registerInfo.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * When the response has no data, nothing is stored, yet the caller still goes on to call
     * onLoginSuccess. Otherwise the result is applied with an enabled LoginParamsBuilder and false
     * as the third argument.
     */
    private void handleLoginData(LoginResponseInfo loginInfo, int loginType) {
        if (loginInfo.getData() == null) {
            return;
        }
        super.applyLoginResult(loginInfo, loginType, false, new LoginParamsBuilder().setEnabled(true).build());
    }
}
