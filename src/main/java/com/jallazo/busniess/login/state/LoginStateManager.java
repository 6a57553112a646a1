package com.jallazo.busniess.login.state;

import android.content.Context;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.login.request.SessionLoginRequest;

/**
 * Checks a saved login at start: the saved login token is renewed with the server, which also
 * refreshes the account; a token the server refuses signs the user out.
 */
public class LoginStateManager {

    public static void checkLogin(Context context) {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        new SessionLoginRequest().requestSessionLogin(UserSession.getLoginToken(),
                AccountManager.getInstance(context).getAccountType());
    }
}
