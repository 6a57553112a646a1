/*
 * Runs the carrier one-tap login for one caller. init registers with AutoLoginConfigManager,
 * stores the expiry times and builds a CarrierLoginFlow from the loaded config; only after that do
 * preGetNumber, getLoginToken and getLocalNumberToken reach the flow. The flow reports login
 * events to tokenListener, which forwards them to the latest getLoginToken caller and stops the
 * pre-fetch scheduler. loginInProgress lets one getLoginToken run at a time. Success, failure,
 * other-way and view-click events all clear it. Outcomes are also reported through DotReporter
 * with event codes.
 */
package com.sh.sdk.shareinstall.autologin.login;

import android.content.Context;

import com.sh.sdk.shareinstall.autologin.bean.AuthLoginThemeConfig;
import com.sh.sdk.shareinstall.autologin.bean.AutoLoginConfig;
import com.sh.sdk.shareinstall.autologin.callback.AutoLoginCallback;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginInitListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginStatusCallBack;
import com.sh.sdk.shareinstall.autologin.listener.LocalNumberAuthListener;
import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AvoidPwdLoginController {
    /**
     * Set by the first init call that passes the null and initialized checks, and used by
     * DotReporter calls after that; null before then.
     */
    private Context context;

    /**
     * Replaced by each getLoginToken call that is not dropped as already in progress, so events go
     * to the most recent caller.
     */
    private AvoidPwdLoginListener userListener;

    /**
     * Installed on the flow by applyConfig; every event except pre-fetch success also releases the
     * pre-fetch cache.
     */
    private AvoidPwdLoginListener tokenListener = new AvoidPwdLoginListener() {
        @Override
        public void onPreGetNumberSuccess(String number) {
            if (userListener != null) {
                userListener.onPreGetNumberSuccess(number);
            }
        }

        @Override
        public void onGetLoginTokenFaild(String operType, int errorType, String tips, String jsonString) {
            notifyLoginFailure(operType, errorType, tips, jsonString);
            releaseCache();// 释放缓存
        }

        @Override
        public void onGetLoginTokenSuccess(String operType, String token, String jsonString) {
            notifyLoginSuccess(operType, token, jsonString);
            releaseCache();// 释放缓存
        }

        @Override
        public void onOtherWayLogin() {
            handleOtherWayLogin();
            releaseCache();// 释放缓存
        }

        @Override
        public void onViewClicked(int index) {
            notifyViewClicked(index);
            releaseCache();// 释放缓存
        }
    };

    /**
     * 电信预取号有效期
     */
    private long telecomExpiredTime;
    /**
     * 移动预取号有效期
     */
    private long mobileExpiredTime;
    /**
     * 联通预取号有效期
     */
    private long unicomExpiredTime;

    /**
     * Set only after a config has been applied, so a true value means cmicWrapper is non-null.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 运营商包装者
     */
    private CarrierLoginFlow cmicWrapper;

    /**
     * 预取号缓存
     */
    private PreLoginScheduler preGetNumberCache;

    /**
     * 当前账户是否正在登录
     */
    private boolean loginInProgress = false;

    /**
     * Returns "-1" before a flow exists, otherwise the flow's own operator code.
     */
    private String getOperatorCode() {
        CarrierLoginFlow operator = cmicWrapper;
        if (operator == null) {
            return "-1";
        }
        return operator.getOperator();
    }

    /**
     * Sent each time preGetNumber is rejected before reaching the flow.
     */
    private void reportInitEvents() {
        DotReporter.sendDotLog(context, "", "10001");
        DotReporter.sendDotLog(context, "", "10002", "1", "");
    }

    /**
     * Goes through getOperator, which ignores its argument.
     */
    private LoginFlow getCurrentOperator() {
        return getOperator("");
    }


    private void handleOtherWayLogin() {
        loginInProgress = false;
        if (userListener != null) {
            userListener.onOtherWayLogin();
        }
    }

    /**
     * 登录是否可用
     *
     * @return true:可用,false:不可用
     */
    public boolean isAvailable() {
        LoginFlow operator = getCurrentOperator();
        // Available only after init has built a flow and that flow's pre-fetch has succeeded.
        return operator != null && operator.isPreGetSuccess();
    }

    /**
     * 初始化
     */
    public void init(Context context, final AvoidPwdLoginInitListener listener) {
        if (context == null) {
            notifyInitError(listener, "初始化失败");
            return;
        }
        // A repeat init after success reports success again without fetching. A repeat call while
        // the first fetch is still pending passes this check and registers another callback.
        if (initialized.get()) {
            notifyInitSuccess(listener);
            return;
        }
        this.context = context;
        DotReporter.sendDotLog(context, "", "10010");

        // The callback may run before addListener returns if the config is already loaded. It
        // removes itself from the manager on either outcome, so a later reload does not call it
        // again.
        AutoLoginConfigManager.getInstance().addListener(new AutoLoginCallback() {
            @Override
            public void onSuccess(AutoLoginConfig config) {
                unregister();
                if (config == null) {
                    notifyInitError(listener, "获取运营商配置参数失败");
                    return;
                }

                // The expiry times are copied here and read when the pre-fetch scheduler is first
                // created.
                mobileExpiredTime = config.getMobileExpiredTime();
                unicomExpiredTime = config.getUnicomExpiredTime();
                telecomExpiredTime = config.getTelecomExpiredTime();

                applyConfig(config);
                // Marked only after applyConfig, so callers never see initialized together with a
                // null flow.
                initialized.set(true);
                notifyInitSuccess(listener);
            }

            @Override
            public void onError() {
                unregister();
                notifyInitError(listener, "获取运营商配置参数失败");
            }

            private void unregister() {
                AutoLoginConfigManager.getInstance().removeListener(this);
            }
        });
        clearPending();
    }

    /**
     * Builds a new flow from getCmicAppId and getCmicAppKey alone and routes its events to
     * tokenListener.
     */
    private void applyConfig(AutoLoginConfig config) {
        if (config == null) {
            return;
        }
        cmicWrapper = new CarrierLoginFlow();
        cmicWrapper.init(context, config.getCmicAppId(), config.getCmicAppKey());
        cmicWrapper.setLoginListener(tokenListener);
    }

    /**
     * Always returns the single carrier flow whatever the type; it may be null before init
     * succeeds.
     */
    private LoginFlow getOperator(String type) {
        return cmicWrapper;
    }

    /**
     * 预取号
     */
    public void preGetNumber(final PreGetNumberListener listener, int timeout) {
        // Without a successful init, the listener gets an error, the init events are reported and
        // the flow is not called.
        if (!initialized.get()) {
            if (listener != null)
                listener.onPreGetNumberError("初始化失败");
            reportInitEvents();
            return;
        }
        final LoginFlow operator = getCurrentOperator();
        if (operator == null) {
            if (listener != null)
                listener.onPreGetNumberError("未知运营商类型");
            reportInitEvents();
            return;
        }
        // 初始化缓存区
        if (preGetNumberCache == null) {
            // Created once with the expiry times known at that moment; a later init does not
            // change them here.
            preGetNumberCache = new PreLoginScheduler(mobileExpiredTime, unicomExpiredTime, telecomExpiredTime);
        }
        // Replaces the flow's pre-fetch listener on each call, so only the latest caller is told.
        // On success, the flow is also handed to the scheduler.
        operator.setPreGetNumberListener(new PreGetNumberListener() {
            @Override
            public void onPreGetNumberSuccess(String code) {
                // 成功后加入缓存区
                preGetNumberCache.start(operator);
                if (listener != null) {
                    listener.onPreGetNumberSuccess(code);
                }
            }

            @Override
            public void onPreGetNumberError(String code) {
                if (listener != null) {
                    listener.onPreGetNumberError(code);
                }
            }
        });
        operator.setTimeout(timeout);
        operator.preGetNumber(true);
    }

    /**
     * 释放预取号缓存
     */
    public void releaseCache() {
        // Reads the field once into a local, so the null check and stop act on the same object.
        PreLoginScheduler preGetNumberCache = this.preGetNumberCache;
        if (preGetNumberCache == null) {
            return;
        }
        preGetNumberCache.stop();
    }

    /**
     * 获取登录Token
     */
    public void getLoginToken(final AvoidPwdLoginListener listener) {
        // A second call while a login runs is dropped without its listener being called.
        if (loginInProgress) {
            return;
        }
        // The flag and listener are set before the init checks, so the failure paths below report
        // to this listener and clear the flag again.
        loginInProgress = true;
        this.userListener = listener;

        if (!initialized.get()) {
            notifyLoginFailure(getOperatorCode(), 1002, "初始化失败", "");
            return;
        }

        final LoginFlow operator = getCurrentOperator();
        if (operator == null) {
            notifyLoginFailure(getOperatorCode(), 1002, "未知运营商类型", "");
            return;
        }
        // The result arrives later through tokenListener.
        operator.restart();
    }

    /**
     * 获取本机号码Token
     */
    public void getLocalNumberToken(final LocalNumberAuthListener listener) {
        if (!initialized.get()) {
            failLocalNumberAuth("初始化失败", listener);
            return;
        }

        final LoginFlow operator = getCurrentOperator();
        if (operator == null) {
            failLocalNumberAuth("未知运营商类型", listener);
            return;
        }

        // Reuses a successful pre-fetch. Otherwise it pre-fetches first with timeout 0 and
        // requests the token only if that succeeds.
        if (operator.isPreGetSuccess()) {
            operator.requestAuthToken(listener);
            return;
        }

        preGetNumber(new PreGetNumberListener() {
            @Override
            public void onPreGetNumberSuccess(String code) {
                operator.requestAuthToken(listener);
            }

            @Override
            public void onPreGetNumberError(String code) {
                failLocalNumberAuth(code, listener);
            }
        }, 0);
    }

    /**
     * Reports the failure event before calling the listener; a null listener still produces the
     * report.
     */
    private void failLocalNumberAuth(String message, LocalNumberAuthListener listener) {
        DotReporter.sendDotLog(context, getOperatorCode(), "10015", "1", "");
        if (listener != null) {
            listener.onGetAuthTokenFail(message);
        }
    }

    /**
     * 获取网络信息
     */
    public JSONObject getNetworkInfo(Context context) {
        // Returns null for a null context or until init has built a flow.
        if (context != null && cmicWrapper != null) {
            return cmicWrapper.getNetworkType(context);
        }
        return null;
    }

    /**
     * The init result is reported through DotReporter only when a listener was given.
     */
    private void notifyInitSuccess(AvoidPwdLoginInitListener listener) {
        if (listener == null) {
            return;
        }
        DotReporter.sendDotLog(context, "", "10011", "0");
        listener.onInitSuccess();
    }

    private void notifyInitError(AvoidPwdLoginInitListener listener, String message) {
        if (listener == null) {
            return;
        }
        DotReporter.sendDotLog(context, "", "10011", "1");
        listener.onInitError(message);
    }

    private void notifyLoginSuccess(String operType, String token, String jsonString) {
        loginInProgress = false;
        if (userListener != null) {
            userListener.onGetLoginTokenSuccess(operType, token, jsonString);
        }
        DotReporter.sendDotLog(context, operType, "10006", "0");
    }

    private void notifyLoginFailure(String type, int errCode, String message, String jsonString) {
        loginInProgress = false;
        DotReporter.sendDotLog(context, type, "10006", "1", jsonString);
        getOperator(type);
        // 仅保留 1001/1002/1003, 其余统一为 1002
        if (errCode != 1001 && errCode != 1002 && errCode != 1003) {
            // Any other code becomes 1002; for example, 1005 reaches the listener as 1002, while
            // the report above carries the original json.
            errCode = 1002;
        }
        if (userListener != null) {
            userListener.onGetLoginTokenFaild(type, errCode, message, jsonString);
        }
    }

    private void notifyViewClicked(int index) {
        loginInProgress = false;
        if (userListener != null) {
            userListener.onViewClicked(index);
        }
    }

    /**
     * 查询状态
     */
    public void queryStatus(AvoidPwdLoginStatusCallBack callBack) {
        if (callBack == null) {
            return;
        }
        // Reports initialized state, availability and operator code in one callback; the code is
        // "-1" before init.
        callBack.callBack(initialized.get(), isAvailable(), getOperatorCode());
    }

    private void clearPending() {
    }


    public void setThemeConfig(AuthLoginThemeConfig config) {
        LoginConfigHolder.getInstance().setThemeConfig(config);
    }
}
