/*
 * Robolectric UI test on the local Backend: it signs in, sets up MainActivity, opens the mine tab,
 * then checks the first banner's loaded picture by its centre pixel and that tapping it starts
 * CommonH5Activity with the backend's task page url.
 */
package com.jallazo.busniess.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * Native graphics make decoded bitmaps hold real pixels, so getPixel below returns the picture's
 * colour rather than a blank value.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineBannerTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * The mine tab shows the server's banners of its position (the device up for the tab's five
     * minutes between loads), with their pictures (the first one's is plain orange); a tapped banner
     * opens its page.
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

        ImageView image = banner.findViewById(R.id.iv_icon);
        // Waits until a bitmap is set; the cast on the next line needs a BitmapDrawable.
        Await.until(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Samples only the centre pixel, so edges and scaling of the picture do not affect the
        // check.
        assertEquals(Color.rgb(240, 150, 60), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        Await.click(image);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        // Backend.start() is called again for its base address; the url extra must be that plus
        // /h5/h5_task.
        assertEquals(Backend.start() + "/h5/h5_task", page.getStringExtra("url"));
        // Runs the activity's teardown so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
