/*
 * Drives one-key phone-number login through the auto-login SDK. init sets up the SDK once and then
 * pre-fetches the number. startOneKeyLogin obtains an operator login token, which submitToken
 * exchanges with the server for login data. Fields on the single instance track init progress and
 * whether a number was pre-fetched, and other code reads these through isPreGetReady and
 * getPhoneNumber. preGetNumber does nothing until init has succeeded, so the order is init, then
 * preGetNumber (called automatically on init success), then startOneKeyLogin. On
 * LoginStatusCallback, the boolean is true for SDK-side failures and false for server-side ones.
 */
package com.jallazo.busniess.login.flow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sh.sdk.shareinstall.autologin.AutoLoginManager;
import com.sh.sdk.shareinstall.autologin.bean.PageConfig;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginInitListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginStatusCallBack;
import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.manager.BalanceManager;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.busniess.login.callback.LoginConfirmCallback;
import com.jallazo.busniess.login.callback.LoginStatusCallback;
import com.jallazo.busniess.login.router.LoginRouter;
import com.jallazo.busniess.login.request.TokenLoginRequest;
import com.jallazo.busniess.login.view.activity.LoginLastActivity;
import com.jallazo.lib.common.utils.ActivityNavigator;

/**
 * 功能描述：一键登陆相关入口
 *
 * 一键登陆需要获取号码认证token 然后到我们服务器换取登陆数据
 */
public class OneKeyLoginHelper {
    private static OneKeyLoginHelper instance;

    private boolean initialized = false;
    /**
     * Keeps a second init from starting while the SDK is still answering. It is cleared on
     * success, on error and on a thrown exception.
     */
    private boolean initializing;
    /**
     * Set only when a pre-fetch succeeds and cleared when one fails.
     */
    private boolean preGetReady = false;
    private String phoneNumber;

    private OneKeyLoginHelper() {
    }

    public static OneKeyLoginHelper getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginHelper.class) {
                if (instance == null) {
                    instance = new OneKeyLoginHelper();
                }
            }
        }

        return instance;
    }
    
    /**
     * Asks the SDK for the password-free login status first, then launches its login flow. The
     * token it returns is submitted to the server only if the activity is still alive.
     */
    public void startOneKeyLogin(final Activity activity, final LoginStatusCallback callback) {
        AutoLoginManager.getInstance().getAvoidPwdLoginStatus(new AvoidPwdLoginStatusCallBack() {
            @Override
            public void callBack(boolean enable, boolean forceDialog, String errorMsg) {
                if ("".equals(errorMsg)) {
                    if (callback != null) {
                        callback.onFailure(true, "" + errorMsg);
                    }
                    return;
                }
                AutoLoginManager.getInstance().doAvoidPwdLogin(new AvoidPwdLoginListener() {
                    @Override
                    public void onPreGetNumberSuccess(String telecomToken) {

                    }

                    @Override
                    public void onGetLoginTokenSuccess(String operatorType, String loginToken, String telecomToken) {
                        // The SDK answers asynchronously, so the activity may already be
                        // destroyed; in that case no callback fires at all.
                        if (ActivityUtils.isDestroyed(activity)) {
                            return;
                        }
                        submitToken(activity, operatorType, loginToken, telecomToken, callback);
                    }

                    @Override
                    public void onGetLoginTokenFaild(String operatorType, int code, String result, String errorMsg) {
                        if (callback != null) {
                            // Operator type, code, result and message are joined with no
                            // separators into one string.
                            callback.onFailure(true, "" + operatorType + "" + code + "" + result + "" + errorMsg);
                        }
                    }

                    @Override
                    public void onViewClicked(int viewID) {

                    }

                    @Override
                    public void onOtherWayLogin() {

                    }
                });
            }
        });
    }

    /**
     * Exchanges the operator tokens for login data on the server. On success, TokenLoginRequest
     * has already saved the account before onSuccess reaches this callback.
     */
    private void submitToken(final Activity activity, String operatorType, String token, String telecomToken, final LoginStatusCallback callback) {
        new TokenLoginRequest().requestOneKeyLogin(operatorType, token, telecomToken, "", new TokenLoginRequest.OneKeyLoginCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String message, String errorCode) {
                if (TextUtils.equals("", errorCode)) {
                    if (ActivityUtils.isDestroyed(activity)) {
                        return;
                    }
                    LoginRouter.showConfirmDialog(activity, message, new LoginConfirmCallback() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                    if (callback != null) {
                        callback.onFailure(false, "" + message);
                    }
                    return;
                }

                // These other server errors are shown as a toast before the caller is told.
                ToastUtils.show(message);
                if (callback != null) {
                    callback.onFailure(false, "" + message);
                }
            }
        });
    }

    public boolean isPreGetReady() {
        return preGetReady;
    }

    /**
     * Tells the SDK to cancel only when a pre-fetch had succeeded.
     */
    public void cancelPreGet() {
        if (preGetReady) {
            AutoLoginManager.getInstance().cancelPreAvoidPwdLogin();
        }
    }

    /**
     * Resets the balance state and opens the login screen. It finishes the context only when that
     * context is an Activity; a plain Context just triggers navigation.
     */
    public void logout(Context context) {
        BalanceManager.getInstance().reset();
        LoginRouter.openLogin(context, null, null, null);
        if (context instanceof Activity) {
            ((Activity)context).finish();
        }
    }

    /**
     * Opens LoginLastActivity with no extras and finishes the caller if it is an Activity.
     */
    public void gotoLastLogin(Context context) {
        ActivityNavigator.start(context, LoginLastActivity.class, null);
        if (context instanceof Activity) {
            ((Activity)context).finish();
        }
    }

    /**
     * 一键登陆初始化
     */
    public void init() {
        // Returns early when already initialized or while an init is pending, so repeated calls in
        // those states start nothing new.
        if (initialized) {
            return;
        }
        if (initializing) {
            return;
        }
        initializing = true;

        try {
            // On success the number pre-fetch starts right away. On error only the in-progress
            // flag is cleared, so a later init call can retry.
            AutoLoginManager.getInstance().initAvoidPwd(AppContext.getContext(), false, new AvoidPwdLoginInitListener() {
                @Override
                public void onInitSuccess() {
                    initialized = true;
                    initializing = false;

                    preGetNumber();
                }

                @Override
                public void onInitError(String msg) {
                    initializing = false;
                    Log.e("", "" + msg);
                }
            });
        } catch (Exception exception) {
            // A synchronous exception from the SDK also clears the in-progress flag, which lets
            // init be retried.
            exception.printStackTrace();
            initializing = false;
        }
    }

    /**
     * 一键登陆取号
     */
    public void preGetNumber() {
        // Does nothing before init has succeeded, because only onInitSuccess sets this flag.
        if (!initialized) {
            return;
        }

        try {
            AutoLoginManager.getInstance().preAvoidPwdLogin(new PreGetNumberListener() {
                @Override
                public void onPreGetNumberSuccess(String phoneNum) {
                    // The number and ready flag are set before the app event is sent, so listeners
                    // of that event can read them through the getters.
                    phoneNumber = phoneNum;
                    preGetReady = true;

                    AppEventCenter.getInstance().sendEvent(54);
                }

                @Override
                public void onPreGetNumberError(String msg) {
                    // A failed pre-fetch replaces any earlier number with an empty string.
                    phoneNumber = "";
                    preGetReady = false;

                    Log.e("", "" + msg);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Passes through the SDK's protocol page configuration.
     */
    public PageConfig getProtocolConfig() {
        return AutoLoginManager.getInstance().getProtocol();
    }

    /**
     * Null until a pre-fetch has finished, and empty after a failed one.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
