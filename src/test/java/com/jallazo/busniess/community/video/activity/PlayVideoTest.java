/*
 * Publishes a post with one media file through DynamicPublisher as a freshly signed-in user, reads
 * it back as the first entry of the refreshed dynamic list, and opens it in PlayVideoActivity.
 * Before a page opens, ShadowMediaPlayer is given media info for the post's exact video URL, so
 * the page's player has a known source to prepare. The first test checks playback and that the
 * cover hides once rendering starts; the second sends a comment through the page's comment sheet
 * and finds it again on a newly opened page. Each test signs in with its own number, so their
 * posts stay apart.
 */
package com.jallazo.busniess.community.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.publish.DynamicPublisher;
import com.jallazo.busniess.community.request.CommunityCallbacks;
import com.jallazo.busniess.community.video.view.FullScreenVideoPlayView;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.busniess.community.Uploads;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before the class; later calls to Backend.start() are used only for the
        // server's base address.
        Backend.start();
    }

    /**
     * A published video post opens in the player page, whose comment sheet sits in its
     * CoordinatorLayout: the uploaded video is played, and its first frame replaces the cover.
     */
    @Test
    public void publishedVideoPostPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DynamicInfo post = videoPost("13800138061", "海边日落");
        // The uploaded file's URL must sit under the local server's storage path, so the player
        // fetches from there.
        assertTrue(post.getVideoUrl().startsWith(Backend.start() + "/cos/wocwoc-1300000000/ugc/res/"));

        // The device's media player knows the uploaded video: ten seconds, first frame after a millisecond.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // MediaInfo(10000, 0) is a 10-second source with no preparation delay; the rendering-start
        // info fires 1 ms into playback, which is when the cover is expected to go.
        media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // The key is built from the same URL string the page plays; any other string would not
        // match this media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(post.getVideoUrl())), media);

        PlayVideoActivity page = open(post);
        FullScreenVideoPlayView player = page.findViewById(R.id.videoPlayView);
        Await.until(player::isPlaying);
        // Checked after playback begins, because the cover only goes once the scheduled
        // rendering-start info arrives.
        Await.until(() -> page.findViewById(R.id.video_cover).getVisibility() == View.GONE);
    }

    /** The player page's comment sheet sends a comment to the post; opened again, it lists it. */
    @Test
    public void commentSheetSendsToThePostAndListsItsComments() throws Exception {
        DynamicInfo post = videoPost("13800138062", "山顶看云");
        // No scheduled info here: this test only needs the source to prepare, not a first frame.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(post.getVideoUrl())), new ShadowMediaPlayer.MediaInfo(10000, 0));
        View sheet = open(post).findViewById(R.id.common_view);
        sheet.findViewById(R.id.layout_write_post).performClick();
        // The latest dialog is the comment input opened by the write-post row.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment)).setText("云海真壮观");
        input.findViewById(R.id.send_btn).performClick();
        // The sheet must show the comment before the page is opened again, so the send has been
        // answered.
        Await.until(() -> shows(sheet, "云海真壮观"));
        // A new page instance loads the comments afresh, so finding the text there shows the
        // comment was kept by the server.
        View reopened = open(post).findViewById(R.id.common_view);
        Await.until(() -> shows(reopened, "云海真壮观"));
    }

    /** A video post published by a user signed in with this number, as the stream lists it. */
    private static DynamicInfo videoPost(String phone, String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance(app).logout();
        Await.signIn(phone);
        // The file holds 2048 zero bytes; the publish path only needs a file to upload, and
        // playback comes from the shadow player.
        File video = new File(app.getCacheDir(), "trip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        MediaFile file = new MediaFile();
        file.setPath(video.getAbsolutePath());
        file.setType(2);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Clearing toasts keeps an earlier "发布成功" from satisfying the wait below.
        ShadowToast.reset();
        new DynamicPublisher().publish(host, Collections.singletonList(file), text, "[]", "1");
        Await.until(() -> "发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        DynamicInfo post = newestPost();
        // Guards against another post being first in the list.
        assertEquals(text, post.getContent());
        return post;
    }

    private static PlayVideoActivity open(DynamicInfo post) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra("DYNAMIC_INFO", post);
        return Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
    }

    /** Whether the view, laid out, shows this text. */
    private static boolean shows(View view, String text) {
        // Measuring at exactly 1080×1920 and laying out attaches the sheet's list rows, so their
        // text can be found.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text views whose text contains the search text, ignoring
        // case.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static DynamicInfo newestPost() {
        List<DynamicInfo> found = new ArrayList<>();
        // Only a refresh success records anything; a failure or load-more adds nothing, so the
        // wait below never sees an entry.
        CommunityCallbacks.requestDynamicList("", 0, false, new CommunityCallbacks.CommunityListCallback<DynamicInfo>() {
            @Override
            public void onRefreshSuccess(String id, List<DynamicInfo> data) {
                // Takes the first item of the refreshed list; an empty list would throw here.
                found.add(data.get(0));
            }

            @Override
            public void onLoadMoreSuccess(String id, List<DynamicInfo> data) {
            }

            @Override
            public void onFailure(int action, String msg) {
            }
        });
        Await.until(() -> !found.isEmpty());
        return found.get(0);
    }
}
