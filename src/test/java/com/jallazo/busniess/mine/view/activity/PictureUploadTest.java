/*
 * Exercises picture uploads on the profile edit page and on the photo wall. Each test writes a
 * small solid orange JPEG and hands its path to a page through onActivityResult, as if the user
 * had picked it, then waits for the upload. It reads the result back three ways: from the server
 * record, from the bytes the stored address returns (compared with the app's own compressed copy),
 * and from the centre pixel of the image view. Further tests cover a failed album save, another
 * user's wall and the room-cover check on uploaded addresses.
 */
package com.jallazo.busniess.mine.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.main.api.MainRoomApi;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.activity.adapter.UserPhotoAdapter;
import com.jallazo.common.crop.ImageCropActivity;
import com.jallazo.common.imagepicker.utils.ImageCompressUtils;
import com.jallazo.common.share.CosUploader;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureUploadTest {
    /** Where the storage stand-in serves the server's upload bucket. */
    private static String bucket;

    @BeforeClass
    public static void backend() throws Exception {
        // Backend.start returns the backend's base address, and the bucket path is appended to it
        // so that assertions can check that uploaded addresses lie under that bucket.
        bucket = Backend.start() + "/cos/wocwoc-1300000000/";
    }

    /**
     * A picture picked and cropped on the profile edit page is uploaded with the server's upload
     * config and saved as the head image: reopened, the page binds the profile, whose picture
     * address serves the uploaded picture, and shows it.
     */
    @Test
    public void avatarShowsOnTheProfileAfterReopening() throws Exception {
        signIn("13900139840");
        Intent self = new Intent().putExtra(EditUserInfoActivity.ACCID_EXTRA, UserSession.getAccid());
        EditUserInfoActivity page = open(EditUserInfoActivity.class, self);
        Intent picked = new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(picture("picked.jpg"))));
        // The picked path reaches the edit page as a one-item "selectItems" list.
        page.onActivityResult(12289, Activity.RESULT_OK, picked);
        // What the crop page writes where the edit page asked for it.
        File crop = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Pictures/IMG_CROP.jpg");
        // The crop file must exist before the crop result is delivered on the next line, because
        // that result carries an empty intent and the page takes the crop from this fixed path.
        write(crop);
        page.onActivityResult(ImageCropActivity.REQUEST_CODE, Activity.RESULT_OK, new Intent());
        AccountManager account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        // The avatar address must lie under the bucket's user/img path and start with the accid
        // and an underscore; the rest of the file name is not checked.
        Await.until(() -> account.getAvatar() != null && account.getAvatar().startsWith(bucket + "user/img/" + UserSession.getAccid() + "_"));
        // The first page is closed before a fresh one is opened, so the head image shown below
        // comes from a newly bound profile.
        page.finish();

        ImageView head = open(EditUserInfoActivity.class, self).findViewById(R.id.cwbi_head_img);
        // A one-element array lets the anonymous callback hand the profile back to the test;
        // Await.until polls it until it has been set.
        UserProfileBean[] profile = {null};
        UserProfileApi.getInstance().fetchUserProfile(UserSession.getAccid(), new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean bean) {
                profile[0] = bean;
            }
        });
        Await.until(() -> profile[0] != null);
        // The server profile and the local account must agree on the head image address.
        assertEquals(account.getAvatar(), profile[0].getHeadImage());
        // The stored bytes must equal ImageCompressUtils' output for the crop file, which shows
        // that the compressed copy was uploaded and not the raw file.
        assertArrayEquals(compressed(crop), fetch(profile[0].getHeadImage()));
        // The centre-pixel check is retried until the view shows the picture rather than a
        // placeholder.
        Await.until(() -> showsPicture(head));
    }

    /**
     * A photo added on the photo wall is uploaded and kept: the reopened wall lists it, its address
     * serves the uploaded picture, and the wall shows it.
     */
    @Test
    public void albumPhotoShowsOnTheWallAfterReopening() throws Exception {
        signIn("13900139841");
        UserPhotoActivity wall = open(UserPhotoActivity.class, photoWall());
        String file = picture("album.jpg");
        Intent picked = new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(file)));
        // The picked file is handed to the wall with the same "selectItems" list as on the edit
        // page; the photo_upload_success toast awaited below marks the end of the upload and save.
        wall.onActivityResult(2, Activity.RESULT_OK, picked);
        String uploaded = wall.getString(R.string.photo_upload_success);
        Await.until(() -> uploaded.equals(ShadowToast.getTextOfLatestToast()));

        // Reopened, the wall lists the server's photos before its add button.
        UserPhotoActivity reopened = open(UserPhotoActivity.class, photoWall());
        // photos reads the adapter's list directly, so the data can be checked before any rows are
        // laid out.
        List<UserProfileBean.UserAlbumBean> photos = photos(reopened);
        // A size of 2 means one server photo plus the add entry, so index 0 is the uploaded photo.
        Await.until(() -> photos.size() == 2);
        UserProfileBean.UserAlbumBean photo = photos.get(0);
        assertTrue(photo.getPicUrl().startsWith(bucket + "user/img/" + UserSession.getAccid() + "_"));
        assertArrayEquals(compressed(new File(file)), fetch(photo.getPicUrl()));
        RecyclerView list = reopened.findViewById(R.id.rcl_userImage_list_id);
        // Both entries must exist as child views, and the first one's image view must show the
        // orange picture.
        Await.until(() -> list.getChildCount() == 2 && showsPicture(list.getChildAt(0).findViewById(R.id.iv_userphoto_id)));
    }

    /**
     * A photo whose save on the server gets no answer (the request fails) no longer keeps the photo
     * wall's loading dialog up: the upload ends as a failed one.
     */
    @Test
    public void albumSaveWithoutAnswerHidesTheLoadingDialog() throws Exception {
        signIn("13900139843");
        UserPhotoActivity wall = open(UserPhotoActivity.class, photoWall());
        String addAlbumUrl = UrlConfig.addAlbumUrl;
        // addAlbumUrl is a static field. Appending "_gone" makes the save request fail, and the
        // finally block restores the field so that later tests save normally.
        UrlConfig.addAlbumUrl = addAlbumUrl + "_gone";
        try {
            Intent picked = new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(picture("unsaved.jpg"))));
            wall.onActivityResult(2, Activity.RESULT_OK, picked);
            // The loading dialog must be up right after the result is delivered. The test then
            // waits for it to close and for the photo_upload_error toast.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            Await.until(() -> !loading.isShowing());
            assertEquals(wall.getString(R.string.photo_upload_error), ShadowToast.getTextOfLatestToast());
        } finally {
            UrlConfig.addAlbumUrl = addAlbumUrl;
        }
    }

    /** Another user's photo wall offers no add-photo placeholder. */
    @Test
    public void othersWallHasNoAddPhotoPlaceholder() throws Exception {
        signIn("13900139844");
        // Only the first account's accid goes into a bare profile bean. The second sign-in makes
        // that wall someone else's, and an empty photos list means the wall added no placeholder.
        UserProfileBean other = new UserProfileBean();
        other.setAccid(UserSession.getAccid());
        signIn("13900139845");
        assertTrue(photos(open(UserPhotoActivity.class, new Intent().putExtra("tag_user_bean", other))).isEmpty());
    }

    /**
     * The room-cover check passes the user's own uploaded picture and no other address, so the
     * create page keeps only covers that went through the upload.
     */
    @Test
    public void roomCoverCheckPassesOnlyTheUsersOwnUpload() throws Exception {
        signIn("13900139842");
        String[] url = {null};
        // The upload goes straight through CosUploader. On failure the callback stores an empty
        // string, so the wait ends in either case.
        CosUploader.getInstance().upload(picture("cover.jpg"), new CosUploader.UploadCallback() {
            @Override
            public void onSuccess(String cosPath) {
                url[0] = cosPath;
            }

            @Override
            public void onFailure() {
                url[0] = "";
            }
        });
        Await.until(() -> url[0] != null);
        assertTrue(verify(url[0]));
        // Replacing the accid prefix with "1_" turns the same path into what looks like another
        // user's upload, which must be rejected, as must an address outside the bucket.
        assertFalse(verify(url[0].replace(UserSession.getAccid() + "_", "1_")));
        assertFalse(verify("https://example.com/cover.jpg"));
    }

    private static boolean verify(String url) {
        // The result starts as null so that the wait can tell "no answer yet" apart from a false
        // answer.
        Boolean[] pass = {null};
        MainRoomApi.verifyCover(url, "", new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                pass[0] = ok;
            }
        });
        Await.until(() -> pass[0] != null);
        return pass[0];
    }

    private static Intent photoWall() {
        UserProfileBean self = new UserProfileBean();
        self.setAccid(UserSession.getAccid());
        return new Intent().putExtra("tag_user_bean", self);
    }

    private static List<UserProfileBean.UserAlbumBean> photos(UserPhotoActivity wall) {
        RecyclerView list = wall.findViewById(R.id.rcl_userImage_list_id);
        return ((UserPhotoAdapter) list.getAdapter()).getPhotos();
    }

    /**
     * Unlike HomeRoomListTest, the screens opened here are not tracked or destroyed, so they stay
     * open for the rest of the test.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The picture the pages upload for a picked file: the app's compressed copy. */
    private static byte[] compressed(File picked) throws Exception {
        // The picked file is run through the app's compressor and the resulting file is read,
        // giving the bytes an upload of that file is expected to store.
        return Files.readAllBytes(ImageCompressUtils.compress(picked.getAbsolutePath()).toPath());
    }

    /** What an address answers with. */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Whether the image view shows the orange test picture (and not its placeholder). */
    private static boolean showsPicture(ImageView view) {
        // A placeholder or empty view that holds no BitmapDrawable counts as not showing the
        // picture.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // The written colour is rgb(230, 120, 40), and each channel may differ by up to 15 to
        // allow for JPEG and scaling. For example, a decoded red of 222 gives |222 - 230| = 8,
        // which passes, while a red of 246 gives 16, which fails.
        return Math.abs(Color.red(pixel) - 230) < 16 && Math.abs(Color.green(pixel) - 120) < 16 && Math.abs(Color.blue(pixel) - 40) < 16;
    }

    private static String picture(String name) throws Exception {
        // Pictures are written to the app's cache directory, and their absolute paths are what the
        // pages receive.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        write(file);
        return file.getAbsolutePath();
    }

    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A 64 by 48 bitmap filled with a single colour keeps that colour at any pixel after JPEG
        // encoding at quality 90, including the centre pixel that showsPicture samples.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Logging out first makes each sign-in start from a signed-out state, even when an earlier
     * test or step left an account signed in.
     */
    private static void signIn(String phone) throws Exception {
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        Await.signIn(phone);
    }
}
