/*
 * Robolectric test of the settings page's update check against the local test backend. It signs in
 * and taps the check row, then waits for the up-to-date toast. It then publishes a newer version
 * through a stub endpoint and taps again, expecting a dialog with the new version's name and
 * description. Backend.start() also serves as the base address of those requests.
 */
package com.jallazo.busniess.mine.view.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class SettingUpdateCheckTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before the test; the test later concatenates start()'s result into its request
        // URLs.
        Backend.start();
    }

    /**
     * Settings' "检查更新" compares the server's latest version with the app's own (1): the same
     * version is current; once a newer one is released, the page offers it.
     */
    @Test
    public void checkForUpdatesAnswersFromTheServersLatestVersion() throws Exception {
        Await.signIn("13100131000");
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Await.click(page.findViewById(R.id.rl_check_for_updates));
        // String.valueOf turns a missing toast (null) into "null", so the wait keeps polling
        // instead of throwing.
        Await.until(() -> "已是最新版本".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // Publishes versionCode 2 named 1.1; the nested download URL and the Chinese description
        // are URL-encoded so they stay intact inside the query string.
        try (InputStream in = new URL(Backend.start() + "/stub/update/publish?versionCode=2&versionName=1.1&url="
                + URLEncoder.encode(Backend.start() + "/update/wocwoc-1.1.apk", "UTF-8") + "&desc=" + URLEncoder.encode("修复若干问题", "UTF-8")).openStream()) {
            // Reading one byte makes the request go out and waits for the stub's reply before the
            // second check.
            in.read();
        }
        Await.click(page.findViewById(R.id.rl_check_for_updates));
        // With a newer version on the server the answer is a dialog rather than a toast; its
        // tv_content holds the version name, a newline, then the description.
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("发现新版本 1.1\n修复若干问题", message.getText().toString());
    }
}
