/*
 * Drives QQ login under Robolectric against the backend started once for the class. It clears any
 * session and adds a QQ-type account to the device's shadow AccountManager. It then clicks through
 * the login page and runs the QQLoginActivity that the page started. The test waits for sign-in,
 * checks that bind info 3 exists and that the nickname comes from the device account, and expects
 * the page to move on to LoginUserDataActivity.
 */
package com.jallazo.busniess.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.Intent;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.thirdplatform.view.activity.QQLoginActivity;
import com.jallazo.busniess.userdata.activity.LoginUserDataActivity;
import com.tencent.tauth.Tencent;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QqLoginTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Later Backend.start calls in these tests return its base URL, so a second call must not
        // fail once it is running.
        Backend.start();
    }

    /** QQ login from the login page: the QQ account on the device authorizes, the server signs it in. */
    @Test
    public void qqLoginSignsInWithTheDevicesQqAccount() {
        Application app = RuntimeEnvironment.getApplication();
        // Logging out first makes UserSession.isLoggedIn start false, so the wait further down can
        // only pass through this login.
        AccountManager.getInstance(app).logout();
        // The account's name is what the nickname assertion below expects, so the two literals
        // must stay equal.
        shadowOf(android.accounts.AccountManager.get(app)).addAccount(new Account("小Q", Tencent.QQ_ACCOUNT_TYPE));
        // Not made visible: see WelcomeStartTest (emptied colour literals of the agreement text).
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().start().resume().get();
        Await.click(login.findViewById(R.id.im_select_icon));
        Await.click(login.findViewById(R.id.ll_qq));

        // getNextStartedActivity removes the intent it returns, so the later wait can only see an
        // activity started after this one.
        Intent qq = shadowOf(login).getNextStartedActivity();
        assertEquals(QQLoginActivity.class.getName(), qq.getComponent().getClassName());
        // Building with the captured intent gives QQLoginActivity the extras that the page put in
        // it.
        Robolectric.buildActivity(QQLoginActivity.class, qq).setup();
        Await.until(UserSession::isLoggedIn);
        assertNotNull(AccountManager.getInstance(app).getBindInfo(3));
        assertEquals("小Q", AccountManager.getInstance(app).getNickName());
        // The peek leaves the intent in place, so the assertion that follows can still take it.
        Await.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(LoginUserDataActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
