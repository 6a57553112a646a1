/*
 * Walks SMS login from one phone number through its whole life, against the backend started once
 * for the class. The test starts logged out on LoginLastActivity, requests a code and reads back
 * the code the backend sent to that number. Login is first refused without the privacy check and
 * then refused with a wrong code. The real code signs in and leads to LoginUserDataActivity, and
 * WelcomeActivity then routes to MainActivity. Finally, revoking consent in PrivacySettingActivity
 * signs out and restarts at WelcomeActivity with a logout extra.
 */
package com.jallazo.busniess.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.busniess.login.view.activity.LoginLastActivity;
import com.jallazo.busniess.main.startup.PrivacyPolicyStorage;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.view.activity.PrivacySettingActivity;
import com.jallazo.busniess.userdata.activity.LoginUserDataActivity;
import com.jallazo.busniess.welcome.WelcomeActivity;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    /**
     * The same number requests the code, reads it back through Await.smsCode and is compared with
     * the signed-in account's mobile.
     */
    private static final String PHONE = "13800138000";

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * SMS login on the phone-number page: the terms must be agreed, a wrong code is refused, the sent
     * code signs in a new account that goes on to the first-login profile, and the saved session
     * makes the next start open the home page, until logout.
     */
    @Test
    public void smsCodeLoginSavesTheSessionUntilLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance(app).logout();
        // setup() runs the activity through create, start, resume and visible, so its views can be
        // clicked at once.
        LoginLastActivity page = Robolectric.buildActivity(LoginLastActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_phone)).setText(PHONE);
        page.findViewById(R.id.tv_get_code).performClick();
        // Reading the code before this toast could find no code for the number yet.
        Await.until(() -> "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String code = Await.smsCode(PHONE);

        EditText codeEdit = page.findViewById(R.id.et_sms_code);
        // The wrong code always differs from the real one: a real 111111 gets 222222, and any
        // other code gets 111111.
        codeEdit.setText(code.equals("111111") ? "222222" : "111111");
        Await.click(page.findViewById(R.id.tv_mobile_login));
        // This toast is checked straight after the click without waiting, so the privacy refusal
        // must happen on the click itself.
        assertEquals(app.getString(R.string.login_privacy_hint), ShadowToast.getTextOfLatestToast());
        Await.click(page.findViewById(R.id.iv_privacy_check));
        Await.click(page.findViewById(R.id.tv_mobile_login));
        // The privacy check is now set, so this tap reaches the server, and the wrong code leaves
        // the session signed out.
        Await.until(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserSession.isLoggedIn());

        codeEdit.setText(code);
        Await.click(page.findViewById(R.id.tv_mobile_login));
        Await.until(UserSession::isLoggedIn);
        assertEquals(PHONE, AccountManager.getInstance(app).getMobile());
        // LoginUserDataActivity, not the home page, follows the first sign-in of this new account.
        assertEquals(LoginUserDataActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Both settings are written before WelcomeActivity is built, so its start runs with the
        // policy marked as accepted.
        PrivacyPolicyStorage.setPolicyAccepted(app, true);
        PreferenceHelper.putBoolean("key_show_privacy_policy", false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The page finishes once it has routed, and the saved session sends it to MainActivity.
        Await.until(welcome::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // Logout: revoking the consent in the privacy settings signs out and restarts at the welcome page.
        PrivacySettingActivity settings = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        Await.click(settings.findViewById(R.id.rl_permission_rever));
        // The revoke row opens a dialog, and its agree button confirms the revocation.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_policy_agree).performClick();
        assertFalse(UserSession.isLoggedIn());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        // Both the extra and the finishing settings page are required in a single check.
        assertTrue(restart.getExtras().getBoolean("login_from_out_login") && settings.isFinishing());
    }
}
