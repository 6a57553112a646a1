/*
 * Logs in to the Tencent IM SDK with a user signature fetched from the backend and kept in
 * ImUserSigStore. autoLogin and refreshSigIfNeeded decide when to request a new signature, and
 * requestUserSig stores it and calls loginIm. loginIm binds the chat layout and, on success, runs
 * the post-login setup. A failed bind retries through autoLogin, and each failure is sent to
 * ErrorReporter.
 */
package com.jallazo.busniess.im.login;

import android.os.SystemClock;
import android.util.Log;

import com.tencent.imsdk.v2.V2TIMManager;
import com.jallazo.business.AppContext;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.report.bean.ErrorReport;
import com.jallazo.business.report.upload.ErrorReporter;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.app.account.im.ImUserSigStore;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.im.convert.RemarkCache;
import com.jallazo.busniess.im.layout.base.ResultCallback;
import com.jallazo.busniess.im.message.facade.MessageFacade;
import com.jallazo.busniess.push.OfflinePushTokenManager;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImLoginManager {

    /**
     * Elapsed-realtime time of the last successful login; zero until one succeeds.
     */
    public static long lastLoginTime = 0L;

    private static ImLoginManager instance = new ImLoginManager();

    public static ImLoginManager getInstance() {
        return instance;
    }

    /**
     * Incremented on each retried login failure and compared with three in loginIm.
     */
    private int retryCount = 0;

    /**
     * Acts only when the user session is logged in and the SDK reports logged out. A stored
     * signature is tried at once and a new one is requested anyway, so loginIm can run twice: now
     * and again once requestUserSig succeeds.
     */
    public void autoLogin() {
        if (UserSession.isLoggedIn() &&
                V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT) {
            //normal login
            String userSig = ImUserSigStore.getUserSig();
            if (!StringUtils.isEmpty(userSig)) {
                loginIm();
            }
            //fetch new sig
            requestUserSig();
        }
    }

    /**
     * Requests a signature when none is stored or the SDK is logged out; unlike autoLogin, it
     * skips the session check and the immediate login.
     */
    public void refreshSigIfNeeded(){
        String userSig = ImUserSigStore.getUserSig();
        if(StringUtils.isEmpty(userSig) || V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT){
            requestUserSig();
        }
    }

    public void loginIm() {
        MessageFacade.bindChatLayout(AccountManager.getInstance(AppContext.getContext()).getAccid(), ImUserSigStore.getUserSig(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // Post-login steps: load remarks, update own profile, upload the push token,
                // record the login time, send the invite code and post app event 28.
                RemarkCache.loadRemarks();
                ImSelfInfoManager.updateSelfInfo();
                OfflinePushTokenManager.getInstance().uploadPushToken();
                lastLoginTime = SystemClock.elapsedRealtime();
                fetchInviteCode();
                AppEventCenter.getInstance().post(28);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Retries through autoLogin, which does nothing unless the session is logged in
                // and the SDK is still logged out.
                if (retryCount < 3) {
                    retryCount++;
                    autoLogin();
                }
                // Reported on every failure, whether or not a retry was started.
                ErrorReport report = new ErrorReport();
                report.setErrorType(0);
                report.setErrorCode(String.valueOf(errCode));
                report.setErrorMessage(errMsg);
                report.setEventName("im_login_error");
                ErrorReporter.report(report);
            }
        });
    }

    /**
     * Posts the invite code to the push-attribute endpoint; the response is only logged.
     */
    private static void fetchInviteCode() {
        Map<String, String> map = new HashMap<>();
        map.put("invitecode", UserSession.getInviteCode());
        HttpClient.post(UrlConfig.setPushAttrUrl, map, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                Log.e("测试", "");
            }
        });
    }

    /**
     * 请求用户IM信息,获取用户签名
     */
    private void requestUserSig() {
        // Success needs code 0 and a data object; the usersig is saved before loginIm so that the
        // bind reads the new value.
        HttpClient.post(UrlConfig.getUsersigUrl, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean success = false;
                String errorMsg = "";
                int errorCode = -1;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    errorCode = jsonObject.optInt("code");
                    if (errorCode == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            String userSig = data.optString("usersig");
                            ImUserSigStore.saveUserSig(userSig);
                            loginIm();
                            success = true;
                        }
                        // Used only if success stays false, which on this path means the data
                        // object was missing.
                        errorMsg = "IM签名获取失败";
                    } else {
                        errorMsg = jsonObject.optString("message");
                    }
                } catch (Exception e) {
                    errorMsg = e.getMessage();
                    e.printStackTrace();
                }
                // Failures are reported with the raw response as detail; a missing usersig field
                // saves an empty string and still counts as success.
                if (!success) {
                    ErrorReport report = new ErrorReport();
                    report.setErrorType(0);
                    report.setErrorCode(String.valueOf(errorCode));
                    report.setErrorMessage(errorMsg);
                    report.setErrorDetail(response);
                    report.setEventName("im_login_sig_error");
                    ErrorReporter.report(report);
                }
            }
        });
    }
}
