/*
 * Signs in with a third-party identity by posting its profile, session values and common params to
 * the third-party login endpoint, then branches on the reply code. "0" stores the result through
 * applyLoginResult and reports success. "96" and "911" show a dialog, and confirming sets a flag
 * on the same LoginInfo and calls loginWithThirdParty again, so one call can lead to several
 * requests. "105" reports failure and then shows a notice, and any other code reports failure with
 * the server message.
 */
package com.jallazo.busniess.login.request;

import android.app.Activity;
import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.busniess.login.bean.LoginResponseInfo;
import com.jallazo.busniess.login.bean.params.LoginParamsBuilder;
import com.jallazo.busniess.login.callback.LoginConfirmCallback;
import com.jallazo.busniess.login.callback.LoginResultListener;
import com.jallazo.busniess.login.router.LoginRouter;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartyLoginRequest extends LoginResultHandler {

    /**
     * loginInfo is changed by the retry paths below, so the flags set there stay on the object the
     * caller passed in.
     */
    public void loginWithThirdParty(final LoginInfo loginInfo, final LoginResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("unionid", loginInfo.getUnionid());
        params.put("openid", loginInfo.getOpenId());
        params.put("usertype", String.valueOf(loginInfo.getPlatform()));
        params.put("", String.valueOf(loginInfo.getSex()));
        params.put("figureurl", loginInfo.getFigureurl());
        params.put("nickname", loginInfo.getNickname());
        params.put("from_visitor", UserSession.getFromVisitor());
        params.put("invitecode", UserSession.getInviteCode());
        params.put("from", UserSession.getFrom());
        // re_register_confirm and del_destory_status come from loginInfo, so a retry sends
        // whatever flag the dialog set.
        params.put("re_register_confirm", loginInfo.getReRegister());
        // The common params go in after the fields above and override any shared key. shareKey and
        // del_destory_status are put after them and keep their values.
        params.putAll(buildCommonParams());
        params.put("shareKey", UserSession.getShareKey());
        params.put("del_destory_status", loginInfo.getDel_destory_status());


        HttpClient.sendRequest(UrlConfig.loginWithOtherAccountUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                if (TextUtils.isEmpty(json)) {
                    if (listener != null) {
                        // An empty reply fails with code -1 and empty texts.
                        listener.onFailure(loginInfo.getPlatform(), -1, "", "", "");
                    }
                    return;
                }
                LoginResponseInfo responseInfo = JsonUtils.fromJson(json, LoginResponseInfo.class);
                if (responseInfo != null) {
                    if ("0".equals(responseInfo.getCode())) {
                        // Unlike SMS login, the result is stored here even when the listener is
                        // null.
                        handleLoginResponse(responseInfo, loginInfo.getPlatform());
                        if (listener != null) {
                            listener.onSuccess(null);
                        }
                    } else if ("96".equals(responseInfo.getCode())) {
                        // Confirming the dialog retries the login with re-registration confirmed
                        Activity activity = ActivityStack.getTopActivity();
                        // If the top activity is gone, no dialog is shown and no callback fires,
                        // so the login ends without a result.
                        if (!ActivityUtils.isActivityGone(activity)) {
                            CommonDialog.create(activity, responseInfo.getMessage(), "", new CommonDialog.DialogCallback() {
                                @Override
                                public void onCancel(String text) {
                                    // Cancelling reports failure with code -1 for the same
                                    // platform.
                                    listener.onFailure(loginInfo.getPlatform(), -1, "", "", "");
                                }

                                @Override
                                public void onConfirm(String text) {
                                    loginInfo.setReRegister("1");
                                    // The retry goes through this same handler, so another "96"
                                    // reply would show another dialog.
                                    loginWithThirdParty(loginInfo, listener);
                                }
                            }).show();
                        }
                    } else if ("911".equals(responseInfo.getCode())) {
                        // Confirming retries the login with del_destory_status set
                        LoginRouter.showConfirmDialog(ActivityStack.getTopActivity(), responseInfo.getMessage(), new LoginConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                loginInfo.setDel_destory_status("1");
                                loginWithThirdParty(loginInfo, listener);

                            }

                            @Override
                            public void onCancel() {
                                // Cancelling reports failure with code -1 and empty texts.
                                listener.onFailure(loginInfo.getPlatform(), -1, "", "", "");

                            }
                        });
                    } else if ("105".equals(responseInfo.getCode())) {
                        // Failure is reported before the notice is shown, and both of the notice's
                        // callbacks are empty, so closing it does nothing more.
                        listener.onFailure(loginInfo.getPlatform(), -1, "", "", "");
                        LoginRouter.showNoticeDialog(ActivityStack.getTopActivity(), responseInfo.getMessage(), new LoginConfirmCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        if (listener != null) {
                            // The listener always gets -1 here, not the server code, with the
                            // server message in the third argument.
                            listener.onFailure(loginInfo.getPlatform(), -1, responseInfo.getMessage(), "", "");
                        }
                    }
                }
            }
        });
    }

    /**
     * If the response has no data it returns without storing anything, yet success is still
     * reported to the listener.
     */
    private void handleLoginResponse(LoginResponseInfo loginInfo, int loginType) {
        if (loginInfo.getData() == null) {
            return;
        }
        super.applyLoginResult(loginInfo, loginType, false, new LoginParamsBuilder().setEnabled(true).build());
    }
}
