package com.jallazo.busniess.nativeh5.handler;

import android.app.Activity;

import com.jallazo.busniess.nativeh5.dsbridge.JsCallback;
import com.jallazo.common.imagepicker.utils.ImageSaver;

import org.json.JSONObject;

/**
 * Saves a picture a page asks for (params.url: an image url or a "data:image/...;base64," url)
 * into the gallery and tells the page whether it worked.
 */
public class PictureSaver {
    private final Activity activity;
    private final String url;
    private final JsCallback callback;

    public PictureSaver(Activity activity, JSONObject message, JsCallback callback) {
        this.activity = activity;
        JSONObject params = message == null ? null : message.optJSONObject("params");
        this.url = params == null ? "" : params.optString("url");
        this.callback = callback;
    }

    public void save() {
        ImageSaver.getInstance().saveImage(activity, url, true, new ImageSaver.SaveListener() {
            @Override
            public void onSaved(boolean saved) {
                if (saved) {
                    callback.complete();
                } else {
                    callback.fail("保存失败");
                }
            }
        });
    }
}
