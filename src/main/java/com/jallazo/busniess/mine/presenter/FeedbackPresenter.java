/*
 * Drives the feedback page in two steps. Each picked image is uploaded through CosUploader and its
 * returned path is handed to the view; submitFeedback later posts the form to the feedback URL.
 * Both steps report back only through the view passed to the constructor.
 */
package com.jallazo.busniess.mine.presenter;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.mine.bean.FeedbackBean;
import com.jallazo.common.share.CosUploader;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈: 上传图片, 提交反馈 (上传和请求的回调都已在主线程)
 */
public class FeedbackPresenter {

    // CosUploader 中反馈图片的路径类型
    private static final int UPLOAD_TYPE_FEEDBACK_IMAGE = 1;

    /**
     * Kept for the presenter's whole lifetime; no method here replaces or clears it.
     */
    private FeedbackContract.FeedbackView view;

    public FeedbackPresenter(FeedbackContract.FeedbackView view) {
        this.view = view;
    }

    public void uploadImage(String path) {
        CosUploader.getInstance().upload(path, UPLOAD_TYPE_FEEDBACK_IMAGE, new CosUploader.UploadCallback() {
            @Override
            public void onSuccess(String cosPath) {
                view.onUploadSuccess(cosPath);
            }

            @Override
            public void onFailure() {
                // An upload failure reports an empty message through the same onFail used for
                // submission errors.
                view.onFail("");
            }
        });
    }

    public void submitFeedback(FeedbackBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("type", bean.getType());
        params.put("reason", bean.getReason());
        // Only contact is defaulted, to ""; type, reason and img go into the map exactly as the
        // bean holds them.
        params.put("contact", bean.getContact() == null ? "" : bean.getContact());
        params.put("img", bean.getImg());
        HttpClient.request(UrlConfig.feedbackUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String message = "";
                try {
                    // An empty body skips parsing and ends in onFail(""); only code "0" reaches
                    // onSubmitSuccess.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        message = json.optString("message");
                        if ("0".equals(json.optString("code"))) {
                            view.onSubmitSuccess();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.onFail(message);
            }
        });
    }
}
