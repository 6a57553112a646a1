package com.jallazo.busniess.thirdplatform.manager;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.busniess.login.callback.LoginResultListener;
import com.tencent.tauth.Tencent;

/**
 * The QQ open platform: the app's Tencent instance and the listener of the QQ authorization in
 * progress, which QQLoginActivity reports to.
 */
public class ThirdPlatformManager {
    private static final String QQ_APP_ID = "wocwoc";
    private static final ThirdPlatformManager instance = new ThirdPlatformManager();

    private Tencent tencent;
    private LoginResultListener loginListener;

    public static ThirdPlatformManager getInstance() {
        return instance;
    }

    public synchronized Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance(QQ_APP_ID, AppContext.getContext());
        }
        return tencent;
    }

    public void setLoginListener(LoginResultListener listener) {
        this.loginListener = listener;
    }

    public void notifyLoginSuccess(LoginInfo info) {
        LoginResultListener listener = loginListener;
        loginListener = null;
        if (listener != null) {
            listener.onSuccess(info);
        }
    }

    /**
     * status: 1 cancelled, 2 authorization failed, 3 user info failed; mapped to the login error
     * codes -3, -2 and -1 as for WeChat.
     */
    public void notifyLoginFailed(int status, String code, String detail) {
        LoginResultListener listener = loginListener;
        loginListener = null;
        if (listener != null) {
            int errorCode = status == 1 ? -3 : status == 2 ? -2 : -1;
            listener.onFailure(3, errorCode, "", code, detail);
        }
    }
}
