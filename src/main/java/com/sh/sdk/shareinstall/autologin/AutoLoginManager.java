/*
 * Process-wide singleton that passes one-key login calls to a LoginApi made by
 * AvoidPwdLoginFacade, created lazily on first use. initAvoidPwd stores the application context
 * and the debug flag that isDebug and getProtocol read later. Until it has run, getProtocol hands
 * a null context to OperatorResolver. Each other call only gives a listener or callback to the
 * API, or releases it.
 */
package com.sh.sdk.shareinstall.autologin;

import android.content.Context;

import com.sh.sdk.shareinstall.autologin.bean.PageConfig;
import com.sh.sdk.shareinstall.autologin.facade.LoginApi;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginInitListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginStatusCallBack;
import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;
import com.sh.sdk.shareinstall.autologin.login.AvoidPwdLoginFacade;

/**
 * Entry of one-key (carrier) login. The login API is created on the first call, after the host
 * app has set up the SDK's HTTP.
 */
public class AutoLoginManager {
    private static final AutoLoginManager instance = new AutoLoginManager();

    private LoginApi loginApi;
    private Context context;
    private boolean debug;

    public static AutoLoginManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls create only one LoginApi.
     */
    private synchronized LoginApi getApi() {
        if (loginApi == null) {
            loginApi = AvoidPwdLoginFacade.create();
        }
        return loginApi;
    }

    public boolean isDebug() {
        return debug;
    }

    public void initAvoidPwd(Context context, boolean debug, AvoidPwdLoginInitListener listener) {
        // The application context is kept, so the singleton does not hold a passed Activity; the
        // API call below gets the context exactly as passed.
        this.context = context == null ? null : context.getApplicationContext();
        this.debug = debug;
        getApi().initAvoidPwdLogin(context, listener);
    }

    public void preAvoidPwdLogin(PreGetNumberListener listener) {
        getApi().setPreGetNumberListener(listener);
    }

    public void getAvoidPwdLoginStatus(AvoidPwdLoginStatusCallBack callBack) {
        getApi().setAvoidPwdStatusCallBack(callBack);
    }

    public void doAvoidPwdLogin(AvoidPwdLoginListener listener) {
        getApi().setAvoidPwdLoginListener(listener);
    }

    public void cancelPreAvoidPwdLogin() {
        // Creates the API first if nothing has used it yet, then releases it.
        getApi().release();
    }

    /**
     * The service terms of the carrier this device's line belongs to.
     */
    public PageConfig getProtocol() {
        // Each of the codes "1", "2" and "3" selects its carrier's terms title. Any other code
        // keeps the code as it is and gets an empty title.
        String operatorType = OperatorResolver.INSTANCE.resolveOperatorType(context);
        String name;
        if ("2".equals(operatorType)) {
            name = "中国移动认证服务条款";
        } else if ("3".equals(operatorType)) {
            name = "联通统一认证服务条款";
        } else if ("1".equals(operatorType)) {
            name = "天翼账号服务与隐私协议";
        } else {
            name = "";
        }
        return new PageConfig(operatorType, name);
    }
}
