/*
 * Routes a third-party login by numeric type to either the WeChat helper or the third-party auth
 * manager, then relays the outcome. The shared instance keeps the caller's listener in a field.
 * Each call gives the platform a new ForwardingListener, which reads that field when the answer
 * arrives. On success the nickname is filtered and the info goes to the server through
 * ThirdPartyLoginRequest, which reports to the same listener.
 */
package com.jallazo.busniess.login.flow;

import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.busniess.login.callback.LoginResultListener;
import com.jallazo.busniess.login.request.ThirdPartyLoginRequest;
import com.jallazo.busniess.thirdplatform.auth.ThirdAuthManager;
import com.jallazo.lib.common.utils.TextFilter;

public class LoginDispatcher {
    private static LoginDispatcher instance;

    private LoginResultListener callback;

    public static LoginDispatcher getInstance() {
        if (instance == null) {
            synchronized (LoginDispatcher.class) {
                if (instance == null) {
                    instance = new LoginDispatcher();
                }
            }
        }

        return instance;
    }


    public void login(int type, LoginResultListener listener) {
        // Stored before dispatch because the forwarding listener reads this field later. If a
        // second login starts before the first answers, both results go to the newer listener.
        callback = listener;

        LoginResultListener loginListener = new ForwardingListener();
        // Any type other than 2 or 3 starts nothing, so the listener is stored but never called.
        switch (type) {
            case 2:
                //微信
                WechatLoginHelper.getInstance().sendAuthRequest(loginListener);
                break;
            case 3:
                ThirdAuthManager.getInstance().login(ActivityStack.getTopActivity(), loginListener);
                break;
        }
    }

    private class ForwardingListener implements LoginResultListener {

        @Override
        public void onFailure(int i, int i2, String s, String s1, String s2) {
            callback.onFailure(i, i2, s, s1, s2);
        }

        @Override
        public void onSuccess(LoginInfo loginInfo) {
            loginInfo.setNickname(TextFilter.filter(loginInfo.getNickname()));
            new ThirdPartyLoginRequest().loginWithThirdParty(loginInfo, callback);
        }
    }


}
