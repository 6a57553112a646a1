package com.xyz.wocwoc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.login.LoginContract;
import com.jallazo.busniess.login.request.SmsLoginRequest;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/**
 * Lets the main looper run (its clock advancing) until a condition holds, while the app's requests
 * are answered by the backend stand-in on other threads.
 */
public final class Await {
    /** Clock time of the last click made here; kept across tests, as the app's click guard is. */
    private static long lastClick;

    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    /**
     * Clicks once the app's click guard (500 ms between clicks, clock kept across tests while each
     * test's clock starts anew) lets a click through.
     */
    public static void click(View view) {
        long wait = Math.max(1000, lastClick + 1000 - SystemClock.elapsedRealtime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
        lastClick = SystemClock.elapsedRealtime();
        view.performClick();
    }

    /** The SMS code the backend stand-in last sent to this number. */
    public static String smsCode(String phone) throws Exception {
        try (InputStream in = new URL(Backend.start() + "/stub/sms?mobile_num=" + phone).openStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return new JSONObject(body).getJSONObject("data").getString("sms_code");
        }
    }

    /** Signs in with the SMS code the backend stand-in sends to this number, as the phone page does. */
    public static void signIn(String phone) throws Exception {
        SmsLoginRequest request = new SmsLoginRequest(new LoginContract.LoginCallback() {
            public void onSendSmsSuccess() {
            }

            public void onSendSmsFailed(String code, String message) {
            }

            public void onLoginSuccess() {
            }

            public void onLoginFailed(String code, String message) {
            }
        });
        ShadowToast.reset();
        request.sendSmsCode(phone, "1");
        until(() -> "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        request.loginWithSmsCode(phone, smsCode(phone), "", "0", "0");
        until(UserSession::isLoggedIn);
    }
}
