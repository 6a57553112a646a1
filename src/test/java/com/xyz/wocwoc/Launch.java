/*
 * Runs the app once inside a Robolectric test with native graphics and saves what it shows. The
 * launcher class comes from the package's launch intent, the activity is set up and the looper
 * advanced, then the activity window and any showing dialog are drawn onto one bitmap that is
 * written as a PNG.
 */
package com.xyz.wocwoc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command (README): Robolectric is the host. It starts the backend stand-in, creates the
 * manifest's Application, starts the launcher activity, lets the main looper run, and writes
 * target/screen.png of what shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // The backend must be up, and app_host set, before the activity is built, since the app
        // reads its host from that property.
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by name and narrowed with asSubclass, which throws
        // ClassCastException if the launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Long.getLong reads the system property launch.seconds, so -Dlaunch.seconds=10 runs ten
        // seconds of looper time; unset or unparsable gives 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("launch.seconds", 5)));

        View screen = activity.getWindow().getDecorView();
        // Sizes are raised to at least 1 because createBitmap rejects a zero width or height,
        // which a window that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Only the latest dialog is drawn, centred over the screen: on a 1080-wide bitmap an
            // 800-wide dialog is shifted right by (1080 - 800) / 2 = 140 px.
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The path is relative to the working directory, and FileOutputStream does not create a
        // missing target folder.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
