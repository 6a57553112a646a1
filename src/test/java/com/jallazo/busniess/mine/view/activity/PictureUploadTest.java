package com.jallazo.busniess.mine.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.main.api.MainRoomApi;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.activity.adapter.UserPhotoAdapter;
import com.jallazo.common.crop.ImageCropActivity;
import com.jallazo.common.share.CosUploader;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PictureUploadTest {
    /** Where the COS stand-in keeps the objects of the server's upload bucket. */
    private static final String BUCKET = "cos/wocwoc-1300000000/";

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * A picture picked and cropped on the profile edit page is uploaded with the server's upload
     * config and saved as the head image: reopened, the page binds the profile with the new picture,
     * which the storage holds.
     */
    @Test
    public void avatarShowsOnTheProfileAfterReopening() throws Exception {
        signIn("13900139840");
        EditUserInfoActivity page = open(EditUserInfoActivity.class, new Intent().putExtra(EditUserInfoActivity.ACCID_EXTRA, UserSession.getAccid()));
        Intent picked = new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(picture("picked.jpg"))));
        page.onActivityResult(12289, Activity.RESULT_OK, picked);
        // What the crop page writes where the edit page asked for it.
        write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Pictures/IMG_CROP.jpg"));
        page.onActivityResult(ImageCropActivity.REQUEST_CODE, Activity.RESULT_OK, new Intent());
        AccountManager account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        Await.until(() -> account.getAvatar() != null && account.getAvatar().contains("/user/img/" + UserSession.getAccid() + "_"));
        String avatar = account.getAvatar();
        assertTrue(stored(avatar).isFile());

        page.finish();
        UserProfileBean[] profile = {null};
        UserProfileApi.getInstance().fetchUserProfile(UserSession.getAccid(), new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean bean) {
                profile[0] = bean;
            }
        });
        Await.until(() -> profile[0] != null);
        assertEquals(avatar, profile[0].getHeadImage());
    }

    /** A photo added on the photo wall is uploaded and kept: the reopened wall shows it. */
    @Test
    public void albumPhotoShowsOnTheWallAfterReopening() throws Exception {
        signIn("13900139841");
        UserPhotoActivity wall = open(UserPhotoActivity.class, photoWall());
        Intent picked = new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(picture("album.jpg"))));
        wall.onActivityResult(2, Activity.RESULT_OK, picked);
        String uploaded = wall.getString(R.string.photo_upload_success);
        Await.until(() -> uploaded.equals(ShadowToast.getTextOfLatestToast()));

        // Reopened, the wall lists the server's photos before its add button.
        List<UserProfileBean.UserAlbumBean> photos = photos(open(UserPhotoActivity.class, photoWall()));
        Await.until(() -> photos.size() == 2);
        UserProfileBean.UserAlbumBean photo = photos.get(0);
        assertTrue(photo.getPicUrl().contains("/user/img/" + UserSession.getAccid() + "_"));
        assertTrue(stored(photo.getPicUrl()).isFile());
    }

    /**
     * The room-cover check passes the user's own uploaded picture and no other address, so the
     * create page keeps only covers that went through the upload.
     */
    @Test
    public void roomCoverCheckPassesOnlyTheUsersOwnUpload() throws Exception {
        signIn("13900139842");
        String[] url = {null};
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
        assertFalse(verify(url[0].replace(UserSession.getAccid() + "_", "1_")));
        assertFalse(verify("https://example.com/cover.jpg"));
    }

    private static boolean verify(String url) {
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

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The file the COS stand-in stored for an uploaded picture's address. */
    private static File stored(String url) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), BUCKET + url.substring(url.indexOf(".com/") + 5));
    }

    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        write(file);
        return file.getAbsolutePath();
    }

    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void signIn(String phone) throws Exception {
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        Await.signIn(phone);
    }
}
