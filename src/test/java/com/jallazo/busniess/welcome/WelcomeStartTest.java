/*
 * Walks a first launch after logout. WelcomeActivity shows the privacy dialog; refusing brings a
 * confirm dialog whose agree button brings the privacy dialog back. Agreeing there stores consent,
 * puts a SplashAdView in the splash layout and, after the splash time, starts LoginActivity and
 * finishes the welcome page. That intent then builds the login page, whose other-ways button is
 * checked. The idle helper advances only the main looper's clock, so each delay passes without
 * real waiting.
 */
package com.jallazo.busniess.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.busniess.login.flow.OneKeyLoginHelper;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.login.view.activity.LoginLastActivity;
import com.jallazo.busniess.main.startup.PrivacyPolicyStorage;
import com.jallazo.busniess.main.view.dialog.PrivacyPolicyConfirmDialog;
import com.jallazo.busniess.main.view.dialog.PrivacyPolicyDialog;
import com.jallazo.busniess.welcome.splashview.SplashAdView;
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeStartTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * First start: the privacy dialog; refusing asks again; agreeing starts the app's services and
     * leads through the splash to the login page. This build has no ShareInstall app key
     * (share_install_key is empty), so one-key login stays off and "other ways" opens the
     * phone-number page.
     */
    @Test
    public void firstStartConsentSplashThenLogin() {
        // Clears any session another test in this JVM left, so the welcome page takes the
        // signed-out route that ends at LoginActivity.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 400 ms of looper time lets the page post and show its privacy dialog before the latest
        // dialog is read.
        idle(400);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyPolicyDialog && privacy.isShowing());
        privacy.findViewById(R.id.tv_policy_disagree).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof PrivacyPolicyConfirmDialog && confirm.isShowing());
        // On the confirm dialog, tv_policy_agree does not accept the policy: after the next idle
        // the latest dialog is the privacy dialog again.
        confirm.findViewById(R.id.tv_policy_agree).performClick();
        idle(400);
        privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyPolicyDialog && privacy.isShowing());

        privacy.findViewById(R.id.tv_policy_agree).performClick();
        // Consent is checked straight after the click, without idling, so the agree handler stores
        // it synchronously.
        assertTrue(PrivacyPolicyStorage.isPolicyAccepted(welcome));
        ViewGroup root = welcome.findViewById(R.id.splash_root_layout);
        assertTrue(root.getChildAt(0) instanceof SplashAdView);
        // 1300 ms of looper time covers the splash delay; the started intent is only recorded, so
        // the login page is built from it below.
        idle(1300);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Not made visible: laying out its agreement text parses the emptied colour literals of its
        // link spans (LoginActivity updateDrawState), which throws.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).create().start().resume().get();
        // Await.click idles at least 1000 ms, and longer if its last click was under a second ago,
        // so the app's 500 ms click guard lets this click through.
        Await.click(login.findViewById(R.id.ll_other));
        // Checked after the click: with no one-key pre-fetch ready, the button's started activity
        // is the phone-number page.
        assertFalse(OneKeyLoginHelper.getInstance().isPreGetReady());
        assertEquals(LoginLastActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Advances the main looper's clock by this many milliseconds, running the tasks that fall due;
     * other threads are not waited for.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
