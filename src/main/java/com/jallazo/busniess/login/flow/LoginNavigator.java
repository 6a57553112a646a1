package com.jallazo.busniess.login.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.busniess.login.callback.LoginStatusCallback;
import com.jallazo.busniess.login.router.LoginRouter;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.login.view.activity.LoginLastActivity;
import com.jallazo.busniess.personalcenter.BindMobileActivity;
import com.jallazo.busniess.userdata.activity.LoginUserDataActivity;
import com.sh.sdk.shareinstall.ShareInstall;

/**
 * Steps around a login: other ways to log in, what follows a login (the first-login profile for
 * a new account, else the home page) and binding a phone number.
 */
public class LoginNavigator {
    /** Extra that makes the phone-number view bind the number to the signed-in account. */
    public static final String EXTRA_BIND_MOBILE = "bind_mobile";

    private static LoginNavigator instance;

    private final Context context;

    private LoginNavigator(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LoginNavigator getInstance(Context context) {
        if (instance == null) {
            instance = new LoginNavigator(context);
        }
        return instance;
    }

    public static LoginNavigator create(Context context) {
        return new LoginNavigator(context);
    }

    /**
     * One-key login when the carrier has this line's number ready, else the phone-number page.
     */
    public void toOtherLogin(final Activity activity, final Bundle extras) {
        if (!OneKeyLoginHelper.getInstance().isPreGetReady()) {
            openPhoneLogin(activity, extras);
            return;
        }
        OneKeyLoginHelper.getInstance().startOneKeyLogin(activity, new LoginStatusCallback() {
            @Override
            public void onSuccess() {
                onLoginSucceeded();
                goNext(activity, extras);
            }

            @Override
            public void onFailure(boolean retry, String message) {
                openPhoneLogin(activity, extras);
            }
        });
    }

    private void openPhoneLogin(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, LoginLastActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    /**
     * A new account tells ShareInstall that the user of this install registered.
     */
    public void onLoginSucceeded() {
        if (isNewAccount()) {
            ShareInstall.getInstance().reportRegister(null);
        }
    }

    /**
     * The first-login profile while the account has none, else the home page; the login pages
     * close either way. extras carries the data the login page was opened with.
     */
    public void goNext(Context from, Bundle extras) {
        Activity activity = from instanceof Activity ? (Activity) from : ActivityStack.getTopActivity();
        if (activity == null) {
            return;
        }
        if (needsProfile()) {
            Intent intent = new Intent(activity, LoginUserDataActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            activity.startActivity(intent);
        } else {
            LoginRouter.navigateToHome(activity,
                    extras == null ? null : extras.getBundle(LoginRouter.EXTRA_PUSH_DATA),
                    extras == null ? null : extras.getBundle(LoginRouter.EXTRA_WAKE_UP_DATA),
                    extras == null ? null : extras.getBundle(LoginRouter.EXTRA_SPLASH_DATA));
        }
        finishLoginPages();
    }

    public void bindMobile(Activity activity) {
        Intent intent = new Intent(activity, BindMobileActivity.class);
        intent.putExtra(EXTRA_BIND_MOBILE, true);
        activity.startActivity(intent);
    }

    public void startLogin(Activity activity) {
        LoginRouter.openLogin(activity, null, null, null);
    }

    private boolean isNewAccount() {
        AccountInfo account = AccountManager.getInstance(context).getAccountInfo();
        return account != null && "1".equals(account.getNew_user_status());
    }

    /**
     * A new account, or one whose gender was never set, still has to fill in its profile.
     */
    private boolean needsProfile() {
        AccountInfo account = AccountManager.getInstance(context).getAccountInfo();
        return account != null && (isNewAccount() || TextUtils.isEmpty(account.getSex()));
    }

    private static void finishLoginPages() {
        for (Class<?> page : new Class<?>[]{LoginActivity.class, LoginLastActivity.class}) {
            Activity activity = ActivityStack.findActivity(page.getCanonicalName());
            while (activity != null && !activity.isFinishing()) {
                activity.finish();
                activity = ActivityStack.findActivity(page.getCanonicalName());
            }
        }
    }
}
