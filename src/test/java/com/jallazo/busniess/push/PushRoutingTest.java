package com.jallazo.busniess.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {
    private static final String PAGE = "https://wocwoc.example/activity/spring.html";

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * A push tapped while the app is not running relaunches it with the payload, which the home page
     * routes once: type 1 opens its url in the app's web page; another type leaves the app on the
     * home page, and nothing relaunches the app again.
     */
    @Test
    public void tappedPushOpensItsPageOnceOrLeavesTheAppHome() throws Exception {
        Await.signIn("13400134000");
        ActivityController<MainActivity> home = openHome(tap(deliver("{\"push_type\":\"1\",\"pushId\":\"p1\",\"url\":\"" + PAGE + "\"}")));
        Intent page = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE, page.getStringExtra("url"));
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        home.pause().stop().destroy();

        home = openHome(tap(deliver("{\"push_type\":\"2\",\"pushId\":\"p2\"}")));
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        home.pause().stop().destroy();
    }

    /**
     * The home page binds this install's push client id (it does so when it sends the user to log in);
     * a push shown and then tapped is reported for the same install.
     */
    @Test
    public void installIsBoundAndItsPushesAreReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance(app).logout();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Await.until(() -> install().optString("clientId").equals(PushManager.getInstance().getClientid(app)));
        home.pause().stop().destroy();

        tap(deliver("{\"push_type\":\"2\",\"pushId\":\"p9\"}"));
        Await.until(() -> install().optJSONArray("reports").length() >= 2);
        JSONArray reports = install().getJSONArray("reports");
        assertEquals("p9 recv 0", report(reports.getJSONObject(reports.length() - 2)));
        assertEquals("p9 clk 0", report(reports.getJSONObject(reports.length() - 1)));
    }

    /** The push service delivers a pass-through payload to the app's receiving service. */
    private static Notification deliver(String payload) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeTuiIntentService.class)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes())
                .putExtra(GTIntentService.EXTRA_TASK_ID, "task").putExtra(GTIntentService.EXTRA_MESSAGE_ID, "msg");
        Robolectric.buildService(GeTuiIntentService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(shadowOf(manager).getAllNotifications().size() - 1);
    }

    /** Taps the notification; returns what the app then starts. */
    private static Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The relaunched app's welcome page hands the payload on to the home page (LoginRouter.navigateToHome). */
    private static ActivityController<MainActivity> openHome(Intent relaunch) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("push_data", relaunch.getBundleExtra("push_data"));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String report(JSONObject report) {
        return report.optString("pushId") + " " + report.optString("actionType") + " " + report.optString("bizType");
    }

    /** What the push service stand-in keeps for this install. */
    private static JSONObject install() {
        try (InputStream in = new URL(Backend.start() + "/stub/push?smDeviceId=").openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
