/*
 * Posts a third-party account's profile to the bind endpoint to link it to the current account,
 * and reports the result to a LoginResultListener. bindThirdParty only supplies the token held by
 * AccountManager, and bindThirdPartyWithToken sends the request and handles the reply. On a "0"
 * code the response is stored through the inherited saveAccountInfo, with an AppEvent whose type
 * depends on the platform.
 */
package com.jallazo.busniess.login.request;

import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.login.bean.LoginResponseInfo;
import com.jallazo.busniess.login.callback.LoginResultListener;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class BindThirdPartyRequest extends LoginResultHandler {
    /**
     * The token is whatever AccountManager holds for the app context when this is called.
     */
    public void bindThirdParty(final LoginInfo loginInfo, final LoginResultListener listener) {
        bindThirdPartyWithToken(AccountManager.getInstance(AppContext.getContext()).getToken(), loginInfo, listener);
    }

    public void bindThirdPartyWithToken(String token, final LoginInfo loginInfo, final LoginResultListener listener) {
        // The profile fields come from loginInfo, and the invite code and source are read from
        // UserSession when the request is built, so session changes made after this call are not
        // sent.
        Map<String, String> params = new HashMap<>();
        params.put("", token);
        params.put("unionid", loginInfo.getUnionid());
        params.put("openid", loginInfo.getOpenId());
        // The platform int is sent as a decimal string, so platform 2 is sent as "2".
        params.put("usertype", String.valueOf(loginInfo.getPlatform()));
        params.put("", String.valueOf(loginInfo.getSex()));
        params.put("figureurl", loginInfo.getFigureurl());
        params.put("nickname", loginInfo.getNickname());
        params.put("invitecode", UserSession.getInviteCode());
        params.put("from", UserSession.getFrom());

        HttpClient.sendRequest(UrlConfig.bindOtherUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                // An empty or null reply returns without calling the listener, so the caller never
                // hears back.
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                LoginResponseInfo responseInfo = JsonUtils.fromJson(json, LoginResponseInfo.class);
                // If the JSON does not parse into a LoginResponseInfo, no callback fires either.
                if (responseInfo != null) {
                    // Success is an exact string match on "0", so a code of "00" goes to the
                    // failure branch.
                    if ("0".equals(responseInfo.getCode())) {
                        // Account data is saved only when a listener is present, so a null
                        // listener means a successful bind changes nothing locally.
                        if (listener != null) {
                            handleBindResponse(responseInfo, loginInfo.getPlatform());
                            listener.onSuccess(null);
                        }
                    } else {
                        // The server message is toasted first. The code is then converted with
                        // StringUtils.toInt for the listener, and the last two arguments are sent
                        // empty.
                        ToastUtils.show(responseInfo.getMessage());
                        if (listener != null) {
                            listener.onFailure(loginInfo.getPlatform(), StringUtils.toInt(responseInfo.getCode()), responseInfo.getMessage(), "", "");
                        }
                    }
                }
            }
        });
    }

    /**
     * Platform 2 gives event type 7 and any other platform gives 15, so platform 1 maps to 15. The
     * event and response are then handed to saveAccountInfo.
     */
    private void handleBindResponse(LoginResponseInfo loginInfo, int loginType) {
        AppEvent appEvent = new AppEvent();
        if (loginType == 2) {
            appEvent.setType(7);
        } else {
            appEvent.setType(15);
        }
        saveAccountInfo(loginInfo, loginType, appEvent);
    }
}
