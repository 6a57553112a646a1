/*
 * Drives the real-name page against the backend: it signs a user in by SMS, grants storage and
 * camera permissions, builds the page, and submits two ID numbers under one name. It checks the
 * toast each submission yields and that ll_txt is still shown after the second one.
 */
package com.jallazo.busniess.realnameauth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.EditText;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.busniess.realnameauth.activity.RealNameAuthActivity;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthTest {
    /**
     * Number that Await.signIn requests an SMS code for; each run logs out and signs into this
     * same account.
     */
    private static final String PHONE = "13700137000";

    @BeforeClass
    public static void backend() throws Exception {
        // After its first call in the JVM, Backend.start returns the cached host at once, so every
        // test class may call it; the first call also sets the app_host property before any
        // activity is built.
        Backend.start();
    }

    /** Real-name check: a bad ID number is refused; a valid one gets a face order, and the face SDK then
     *  refuses its key licence (the licence service cannot be had), so the check stops there. */
    @Test
    public void realNameCheckReachesTheFaceSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logging out first means the sign-in below starts without a session, whatever an earlier
        // test in this JVM left behind.
        AccountManager.getInstance(app).logout();
        Await.signIn(PHONE);
        // Marks these permissions as held by the app in Robolectric, so any permission check the
        // page makes finds them granted without a dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        RealNameAuthActivity page = Robolectric.buildActivity(RealNameAuthActivity.class).setup().get();
        // The first step's button is clicked before the form is filled; the name, ID and tv_next
        // views are used only after this click.
        page.findViewById(R.id.tv_next_step).performClick();
        ((EditText) page.findViewById(R.id.et_user_name)).setText("张三");
        EditText idNumber = page.findViewById(R.id.et_id_number);
        idNumber.setText("110101199003074515");
        page.findViewById(R.id.tv_next).performClick();
        // Await.until idles the main looper 50 ms and sleeps 25 ms per round, for up to 200 rounds
        // (10 s of looper time), so the server's answer has time to arrive.
        Await.until(() -> "姓名或身份证不合法".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // This number differs from the refused one only in its last digit; the same field is
        // reused, so the name typed above still stands.
        idNumber.setText("110101199003074514");
        page.findViewById(R.id.tv_next).performClick();
        Await.until(() -> "调起人脸识别失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(page.findViewById(R.id.ll_txt).isShown());
    }
}
