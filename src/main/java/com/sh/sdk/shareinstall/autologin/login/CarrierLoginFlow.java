/*
 * Drives one-tap login through AuthnHelper. preGetNumber fetches a security phone number with
 * getPhoneInfo, and on a user-started run goes on to requestLoginToken, which gets a login token
 * with loginAuth. requestAuthToken separately gets a number-verification token with mobileAuth.
 * init must run first, since every request goes through the authHelper it creates. Results go to
 * an AvoidPwdLoginListener, a PreGetNumberListener or a per-call LocalNumberAuthListener, and most
 * steps post a dot log through DotReporter with operator "2". preGetSuccess decides whether
 * restart must fetch the number again. callbackSent lets only one of the other-way, token-success
 * or token-failure callbacks reach the login listener until restart clears it.
 */
package com.sh.sdk.shareinstall.autologin.login;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.sh.sdk.shareinstall.autologin.AutoLoginManager;
import com.sh.sdk.shareinstall.autologin.bean.AuthLoginThemeConfig;
import com.sh.sdk.shareinstall.autologin.callback.LoginStatusListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.LocalNumberAuthListener;
import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;
import com.sh.sdk.shareinstall.autologin.util.OperatorUtil;

import org.json.JSONObject;

/**
 * 移动认证实现及预实名
 */
public class CarrierLoginFlow implements LoginFlow {
    private Context context;
    private AuthnHelper authHelper;
    private AvoidPwdLoginListener authListener;
    private PreGetNumberListener preGetListener;
    private String appId = "";
    private String appKey = "";
    /**
     * True only between a successful getPhoneInfo result and the next loginAuth result; any
     * pre-get failure also clears it.
     */
    private boolean preGetSuccess = false;
    private String securityPhone = "";
    /**
     * One-shot guard for the login listener: once any guarded callback has fired, later results
     * are dropped until restart resets it.
     */
    private boolean callbackSent = false;
    /**
     * Passed to AuthnHelper.setOverTime before each pre-get; zero, the default, or a negative
     * value skips that call.
     */
    private int timeout;

    private void startLogin() {
        requestLoginToken();
    }

    private void requestLoginToken() {
        authHelper.loginAuth(appId, appKey, new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                // Runs before any check, so the theme's login button listener hears the click end
                // on success, on failure and on a null response alike.
                notifyLoginBtnClickEnd();
                // Cleared on every outcome, so the next restart fetches the number again instead
                // of reusing it.
                preGetSuccess = false;
                if (jsonObject == null) {
                    notifyLoginTokenFail(1002, "cmic login faild: jsonObject is null", "");
                    return;
                }
                String code = jsonObject.optString("resultCode");
                // Any resultCode other than 103000 counts as failure; the raw response text and
                // the code reach the listener as message and status code.
                if (!"103000".equals(code)) {
                    notifyLoginTokenFail(1002, "cmic login faild: " + jsonObject.toString(), code);
                    return;
                }
                String token = jsonObject.optString("token");
                notifyLoginTokenSuccess(token);
            }
        });
    }

    private int getTimeout() {
        return this.timeout;
    }

    private void notifyOtherWayLogin() {
        if (authListener != null && !callbackSent) {
            authListener.onOtherWayLogin();
        }
        // Set even when no listener is attached, so a listener set afterwards still gets no result
        // until restart.
        callbackSent = true;
    }

    private void notifyPreGetSuccess() {
        if (preGetListener != null) {
            preGetListener.onPreGetNumberSuccess(securityPhone);
        }
        // Dot 10002 with status 0 marks a successful pre-get; notifyPreGetError sends the same dot
        // with status 1 and the result code.
        DotReporter.sendDotLog(context, "2", "10002", "0");
    }

    private void notifyLoginBtnClickEnd() {
        // getThemeConfig never returns null, so only a missing button listener skips the call.
        AuthLoginThemeConfig currentConfig = LoginConfigHolder.getInstance().getThemeConfig();
        if (currentConfig != null && currentConfig.getLoginBtnListener() != null) {
            currentConfig.getLoginBtnListener().onLoginBtnClickEnd();
        }
    }

    /**
     * Fallback that matches the SIM operator name against three known names and gives the same
     * codes getOperator returns, 2, 3 or 1; an empty or unknown name gives -1.
     */
    private String getSimOperator() {
        String operator = OperatorUtil.getOperatorName(context);
        if (TextUtils.isEmpty(operator)) {
            return "-1";
        }
        if ("中国移动".equals(operator)) {
            return "2";
        }
        if ("中国联通".equals(operator)) {
            return "3";
        }
        if ("中国电信".equals(operator)) {
            return "1";
        }
        return "-1";
    }

    /**
     * 获取运营商代码
     */
    public String getOperator() {
        // Needs init first, since authHelper is null until then.
        JSONObject jsonObject = authHelper.getNetworkType(context);
        String operators = jsonObject.optString("operatortype");
        String networkType = jsonObject.optString("networktype");
        // Both fields empty means AuthnHelper reported nothing usable, so the SIM name decides.
        if (TextUtils.isEmpty(operators) && TextUtils.isEmpty(networkType)) {
            return getSimOperator();
        } else {
            // Network types 0 and 2 give -1 even when an operator type is present; for example,
            // operatortype 1 with networktype 2 gives -1.
            if ("0".equals(networkType) || "2".equals(networkType)) {
                return "-1";
            }
            // Maps AuthnHelper's operator types to the codes getSimOperator uses: 1 to 2, 2 to 3
            // and 3 to 1. For example, operatortype 1 with networktype 1 gives 2, and any other
            // type falls back to the SIM name.
            if ("1".equals(operators)) {
                return "2";
            } else if ("2".equals(operators)) {
                return "3";
            } else if ("3".equals(operators)) {
                return "1";
            } else {
                return getSimOperator();
            }
        }
    }

    @Override
    public void restart() {
        // Reopens the one-shot guard and drops the pre-get listener, so results of this attempt
        // reach only the login listener.
        callbackSent = false;
        preGetListener = null;
        // With no stored pre-get result, preGetNumber(false) fetches the number and starts login
        // itself on success; otherwise login starts at once.
        if (!preGetSuccess) {
            preGetNumber(false);
        } else {
            startLogin();
        }
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    private void notifyViewClicked(int id) {
        if (authListener != null) {
            authListener.onViewClicked(id);
        }
    }

    public CarrierLoginFlow() {
        // 登录流程状态监听
        new LoginStatusListener() {
            @Override
            public void onStart() {
                notifyOtherWayLogin();
            }

            @Override
            public void onFinish() {
                requestLoginToken();
            }

            @Override
            public void onCancel() {
                notifyLoginTokenFail(1001, "cmic prelogin faild: 用户取消授权", "");
            }

            @Override
            public void onProgress(int id) {
                notifyViewClicked(id);
            }
        };
    }

    /**
     * 初始化移动认证
     *
     * @param context context
     * @param appId   应用id
     * @param appKey  应用key
     */
    public void init(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        // Debug mode is set before getInstance. The helper gets the application context, while the
        // given context is kept for dot logs and operator lookups.
        AuthnHelper.setDebugMode(AutoLoginManager.getInstance().isDebug());
        authHelper = AuthnHelper.getInstance(context.getApplicationContext());
    }

    /**
     * 预实名实现
     */
    @Override
    public void preGetNumber(final boolean isTimerPolling) {
        // Dot 10001 is sent with no status before each request, timer polls included.
        DotReporter.sendDotLog(context, "2", "10001");
        if (getTimeout() > 0) {
            authHelper.setOverTime(getTimeout());
        }

        authHelper.getPhoneInfo(appId, appKey, new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject object) {
                // A null response and a non-103000 code take the same path. The pre-get listener
                // is told each time, but the login listener only on a user-started run, so a
                // failed timer poll does not use up the one-shot login callback.
                if (object == null) {
                    notifyPreGetError("cmic prelogin faild: jsonObject is null", "");
                    if (!isTimerPolling) {
                        notifyLoginTokenFail(1002, "cmic prelogin faild: jsonObject is null", "");
                    }
                    preGetSuccess = false;
                    return;
                }
                String code = object.optString("resultCode");
                if (!"103000".equals(code)) {
                    notifyPreGetError("cmic prelogin faild: " + object.toString(), code);
                    if (!isTimerPolling) {
                        notifyLoginTokenFail(1002, "cmic prelogin faild: " + object.toString(), code);
                    }
                    preGetSuccess = false;
                    return;
                }
                // A timer poll stops after storing the number and notifying the pre-get listener;
                // a later restart then sees preGetSuccess and goes straight to login.
                securityPhone = object.optString("securityphone");
                preGetSuccess = true;
                notifyPreGetSuccess();
                // 如果不是轮询打底， 表示用户手动触发登录，不用等待，直接启动登录
                if (!isTimerPolling) {
                    if (authListener != null)
                        authListener.onPreGetNumberSuccess(securityPhone);
                    startLogin();
                }
            }
        });
    }

    /**
     * 授权码认证实现
     *
     * @param listener 监听回调
     **/
    @Override
    public void requestAuthToken(final LocalNumberAuthListener listener) {
        // Results go only to the listener passed in and bypass callbackSent, so each call gets its
        // own callback.
        authHelper.mobileAuth(appId, appKey, new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                if (jsonObject == null) {
                    notifyAuthTokenFail(listener, "获取校验token失败", "");
                    return;
                }
                String code = jsonObject.optString("resultCode");
                if (!"103000".equals(code)) {
                    notifyAuthTokenFail(listener, jsonObject.toString(), code);
                    return;
                }
                String token = jsonObject.optString("token");
                // A 103000 code with an empty token is still reported as failure, with the full
                // response as message.
                if (token == null || token.length() == 0) {
                    notifyAuthTokenFail(listener, jsonObject.toString(), code);
                    return;
                }
                notifyAuthTokenSuccess(listener, token);
            }
        });
    }

    public void setLoginListener(AvoidPwdLoginListener authListener) {
        this.authListener = authListener;
    }

    @Override
    public void setPreGetNumberListener(PreGetNumberListener preGetListener) {
        this.preGetListener = preGetListener;
    }

    /**
     * Dot 10015 with status 0 marks success; notifyAuthTokenFail sends status 1 plus the result
     * code.
     */
    private void notifyAuthTokenSuccess(LocalNumberAuthListener listener, String token) {
        // 路线 打点
        DotReporter.sendDotLog(context, "2", "10015", "0");
        if (listener != null) {
            listener.onGetAuthTokenSuccess("2", token);
        }
    }

    private void notifyAuthTokenFail(LocalNumberAuthListener listener, String message, String statusCode) {
        // 路线 打点
        DotReporter.sendDotLog(context, "2", "10015", "1", statusCode);
        if (listener != null) {
            listener.onGetAuthTokenFail(message);
        }
    }

    private void notifyPreGetError(String message, String statusCode) {
        if (preGetListener != null) {
            preGetListener.onPreGetNumberError(message);
        }
        DotReporter.sendDotLog(context, "2", "10002", "1", statusCode);
    }

    private void notifyLoginTokenSuccess(String token) {
        if (authListener != null && !callbackSent) {
            // Sends operator 2 and the number stored by the last successful pre-get, or an empty
            // string if none has succeeded.
            authListener.onGetLoginTokenSuccess("2", token, securityPhone);
        }
        callbackSent = true;
    }

    /**
     * Shares callbackSent with the success path, so only the first of success or failure is
     * delivered per attempt.
     */
    private void notifyLoginTokenFail(int errCode, String message, String statusCode) {
        if (authListener != null && !callbackSent) {
            authListener.onGetLoginTokenFaild("2", errCode, message, statusCode);
        }
        callbackSent = true;
    }

    @Override
    public boolean isPreGetSuccess() {
        return this.preGetSuccess;
    }

    public JSONObject getNetworkType(Context context) {
        // Returns null before init or when the context is null.
        if (context != null && authHelper != null) {
            return authHelper.getNetworkType(context);
        }
        return null;
    }

}
