package com.jallazo.busniess.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jallazo.busniess.banner.view.BannerView;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MineBannerTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * The mine tab shows the server's banners of its position (the device up for the tab's five
     * minutes between loads); a tapped banner opens its page.
     */
    @Test
    public void mineTabShowsTheServersBanners() throws Exception {
        Await.signIn("13900139801");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Await.click(main.findViewById(R.id.rl_mine_tab));
        BannerView banner = main.findViewById(R.id.banner_view);
        Await.until(banner::isShown);

        View image = banner.findViewById(R.id.iv_icon);
        Await.click(image);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/h5/h5_task", page.getStringExtra("url"));
        controller.pause().stop().destroy();
    }
}
