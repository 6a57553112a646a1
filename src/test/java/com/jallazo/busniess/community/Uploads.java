package com.jallazo.busniess.community;

import android.graphics.Bitmap;

import com.jallazo.business.common.storage.prefs.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Files a user picks for upload, and the upload storage's config the uploads need. */
public final class Uploads {
    private Uploads() {
    }

    /** The upload storage's config, as CosUploader keeps it after fetching it; its urls start with https://cdn.example/. */
    public static void config() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONObject path = new JSONObject().put("sc-ugc-res", "ugc/").put("feedback-img", "feedback/");
        JSONObject data = new JSONObject().put("bucket", "wocwoc").put("region", "local").put("urlHead", "https://cdn.example/")
                .put("tmpSecretId", "id").put("tmpSecretKey", "key").put("sessionToken", "token")
                .put("startTime", now).put("expiredTime", now + 3600).put("path", path);
        PreferenceHelper.put("tencent_upload_config_v2", new JSONObject().put("code", 200).put("data", data).toString());
    }

    /** A small picture in the app's cache; its path. */
    public static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
