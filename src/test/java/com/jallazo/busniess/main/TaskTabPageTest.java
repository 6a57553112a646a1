/*
 * Checks that the home screen's task tab loads its web page from the address that Backend.start
 * returns, even though that backend is started only after the app. The test signs in, opens
 * MainActivity and taps the task tab. It then finds the tab's pager and its CommonWebView through
 * HomeRoomListTest.find and waits until the web view reports a loaded URL.
 */
package com.jallazo.busniess.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.main.view.pager.MainH5TaskTabPager;
import com.jallazo.busniess.nativeh5.view.widget.CommonWebView;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TaskTabPageTest {

    /**
     * As in the start command, the backend stand-in starts (and app_host names it) after the app
     * has started: the task tab still loads its page from the stand-in's address.
     */
    @Test
    public void taskTabLoadsItsPageFromTheRunningBackend() throws Exception {
        String host = Backend.start();
        Await.signIn("13900139802");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Await.click(main.findViewById(R.id.rl_main_task));
        MainH5TaskTabPager tab = HomeRoomListTest.find(main.getWindow().getDecorView(), MainH5TaskTabPager.class);
        CommonWebView page = HomeRoomListTest.find(tab, CommonWebView.class);
        Await.until(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The URL must begin with the backend host, then the h5_task path and a query string.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(host + "/h5/h5_task?"));
        // Destroying the main screen here keeps it from staying open into later tests.
        controller.pause().stop().destroy();
    }
}
