/*
 * Begins a QQ login by storing the caller's listener in ThirdPlatformManager and then opening
 * QQLoginActivity, whose result reaches the listener through that manager. A null activity fails
 * at once and leaves the stored listener untouched.
 */
package com.jallazo.busniess.thirdplatform.auth;

import android.app.Activity;
import android.content.Intent;

import com.jallazo.busniess.login.callback.LoginResultListener;
import com.jallazo.busniess.thirdplatform.manager.ThirdPlatformManager;
import com.jallazo.busniess.thirdplatform.view.activity.QQLoginActivity;

/**
 * Starts a QQ authorization; its outcome reaches the listener through ThirdPlatformManager.
 */
public class ThirdAuthManager {
    private static final ThirdAuthManager instance = new ThirdAuthManager();

    public static ThirdAuthManager getInstance() {
        return instance;
    }

    public void login(Activity activity, LoginResultListener listener) {
        if (activity == null) {
            if (listener != null) {
                // Uses the same first argument 3 and the error -1 that
                // ThirdPlatformManager.notifyLoginFailed gives for statuses other than 1 and 2.
                listener.onFailure(3, -1, "", "", "");
            }
            return;
        }
        // The listener is stored before the activity starts so the result has somewhere to go; a
        // second login replaces the first listener.
        ThirdPlatformManager.getInstance().setLoginListener(listener);
        activity.startActivity(new Intent(activity, QQLoginActivity.class));
    }
}
