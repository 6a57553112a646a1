/*
 * Robolectric tests of the app's web page activity that call its JavaScript bridge the way page
 * script would. They then read back the callbacks the app evaluates into the WebView. The call
 * helper invokes JsBridge.call on the interface registered under JsBridge.NAME and idles the main
 * looper, so posted work has run before any assertion. Each test builds its own CommonH5Activity
 * and takes it down through pause, stop and destroy. Every test starts with a fresh sign-in
 * against the local backend.
 */
package com.jallazo.busniess.nativeh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.jallazo.busniess.community.Uploads;
import com.jallazo.busniess.login.WeChatLoginTest;
import com.jallazo.busniess.nativeh5.dsbridge.JsBridge;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonH5ActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Before
    public void signIn() throws Exception {
        // Runs before each test, so every page starts with a signed-in session.
        Await.signIn("13300133000");
    }

    /**
     * A web page asks the app to share a picture to WeChat (no WeChat here, so the page first hears
     * code 1); WeChat's answer to the share, delivered through its channel to the app, reaches the
     * page's callback as code 0.
     */
    @Test
    public void weChatShareAnswerReachesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before the page is built and the picture share is
        // requested.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        ActivityController<CommonH5Activity> page = Robolectric.buildActivity(CommonH5Activity.class).setup();
        WebView web = page.get().findViewById(R.id.h5_web_view);
        call(web, "sharePictureAsync", "{\"callback\":\"shared\",\"params\":{\"type\":\"0\"}}");
        // The app answers through window[callback], guarded by an existence check; the first
        // answer is code 1 because WeChat is not present.
        assertEquals("window[\"shared\"] && window[\"shared\"]({\"code\":1})", shadowOf(web).getLastEvaluatedJavascript());

        // A successful share response is handed to WeChatLoginTest.answerAsWeChat, which passes it
        // to the app through WeChat's channel.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        WeChatLoginTest.answerAsWeChat(app, resp);
        // Idling lets the delivered answer reach the page before the last evaluated script is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window[\"shared\"] && window[\"shared\"]({\"code\":0})", shadowOf(web).getLastEvaluatedJavascript());
        page.pause().stop().destroy();
    }

    /** The photo picker a page opened through the app's api closes with the page. */
    @Test
    public void closingThePageReleasesItsApi() {
        ActivityController<CommonH5Activity> page = Robolectric.buildActivity(CommonH5Activity.class).setup();
        // selectPhotoAsync with empty arguments opens the picker dialog.
        call(page.get().findViewById(R.id.h5_web_view), "selectPhotoAsync", "{}");
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Destroying the page must close the dialog the bridge opened.
        page.pause().stop().destroy();
        assertFalse(picker.isShowing());
    }

    /**
     * A page uploads pictures asking the app to delete them after: its copy in the app's cache goes,
     * a picture from the user's album stays.
     */
    @Test
    public void uploadDeletesOnlyTheAppsCachedPicture() throws Exception {
        ActivityController<CommonH5Activity> page = Robolectric.buildActivity(CommonH5Activity.class).setup();
        WebView web = page.get().findViewById(R.id.h5_web_view);
        // The cached picture comes from Uploads.picture; its bytes are copied into the public
        // Pictures folder as the album picture.
        File cached = new File(Uploads.picture("h5.png"));
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "album.png");
        album.getParentFile().mkdirs();
        // Files.copy throws if album.png already exists, so the target must be absent when the
        // test starts.
        Files.copy(cached.toPath(), album.toPath());
        // The album file is uploaded first, then the cached one, each with needDelete true and its
        // file name as the callback name.
        for (File file : new File[]{album, cached}) {
            JSONObject params = new JSONObject().put("path", file.getPath()).put("needDelete", true);
            call(web, "upLoadFileAsync", new JSONObject().put("callback", file.getName()).put("params", params).toString());
            // Waits for the callback named after this file, so each upload has answered before the
            // next one starts.
            Await.until(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("[\"" + file.getName() + "\"]("));
        }
        // The album picture survives the upload while the cache copy is deleted.
        assertTrue(album.exists());
        assertFalse(cached.exists());
        page.pause().stop().destroy();
    }

    /** What the page's script does: window._dsbridge.call(method, args). */
    private static void call(WebView web, String method, String args) {
        ((JsBridge) shadowOf(web).getJavascriptInterface(JsBridge.NAME)).call(method, args);
        // Idling runs whatever the bridge posted to the main thread before the caller inspects the
        // page.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
