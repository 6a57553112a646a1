/*
 * Publishes a dynamic in two phases. First it uploads the media files one at a time, each step
 * starting from the callback of the one before. Only then does it send dynamic/publish with the
 * text, topics, visibility and the collected urls. The growing JSON array is the only state passed
 * along the chain, and its length is the index of the next file.
 */
package com.jallazo.busniess.community.publish;

import android.app.Activity;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.busniess.community.request.DynamicRequest;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.common.share.CosUploader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishes a dynamic: its pictures or video are uploaded one after another (as user content),
 * then the dynamic is sent (dynamic/publish) with the media urls as a JSON array of
 * {url, type} (type 1 picture, 2 video).
 */
public class DynamicPublisher {
    /**
     * The upload kind passed to CosUploader for a dynamic's media.
     */
    private static final int UPLOAD_USER_CONTENT = 4;

    /**
     * @param topics     the chosen topics, a JSON array of {id, name}
     * @param visibility who may see it: 1 所有人, 2 仅陌生人
     */
    public void publish(Activity activity, List<MediaFile> media, String content, String topics, String visibility) {
        // Copies the list so the indexes stay stable even if the caller changes its own list. A
        // null list becomes empty, and then the dynamic is sent with no media.
        List<MediaFile> files = media == null ? new ArrayList<MediaFile>() : new ArrayList<>(media);
        uploadNext(files, new JSONArray(), content, topics, visibility);
    }

    private void uploadNext(final List<MediaFile> files, final JSONArray uploaded, final String content,
                            final String topics, final String visibility) {
        // With no files left the chain ends. Empty media sends at once; with two pictures, sending
        // happens on the third call, once uploaded.length() == 2.
        if (uploaded.length() == files.size()) {
            send(uploaded, content, topics, visibility);
            return;
        }
        // The number of urls collected so far is the index of the next file, so the urls keep the
        // order of the files.
        final MediaFile file = files.get(uploaded.length());
        CosUploader.getInstance().upload(file.getPath(), UPLOAD_USER_CONTENT, new CosUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("url", url);
                    item.put("type", file.getType());
                    uploaded.put(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The next upload starts only after this one succeeds, so uploads never overlap.
                uploadNext(files, uploaded, content, topics, visibility);
            }

            @Override
            public void onFailure() {
                // A failed upload ends the chain: nothing is sent, and the user only sees this
                // toast.
                ToastUtils.show("发布失败，上传素材未成功");
            }
        });
    }

    private void send(JSONArray media, String content, String topics, String visibility) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("topics", topics);
        params.put("visibleStatus", visibility);
        // The media go as one string, a JSON array such as [{"url":…,"type":1}].
        params.put("media", media.toString());
        DynamicRequest.request("dynamic/publish", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                ToastUtils.show("发布成功");
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtils.show("发布失败");
            }
        });
    }
}
