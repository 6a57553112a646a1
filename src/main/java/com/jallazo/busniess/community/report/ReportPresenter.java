/*
 * Serves the report page. uploadPicture sends one picture at a time to CosUploader and reports
 * each url or failure to the view. sendReport posts the filled ReportRequest to report/user and
 * reports the outcome to the same view.
 */
package com.jallazo.busniess.community.report;

import android.text.TextUtils;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.community.report.bean.ReportRequest;
import com.jallazo.busniess.community.request.DynamicRequest;
import com.jallazo.common.share.CosUploader;

import org.json.JSONObject;

/**
 * Uploads the report's pictures (to the upload storage, as user feedback pictures) and sends the
 * report (report/user).
 */
public class ReportPresenter {
    /**
     * The upload kind passed to CosUploader for report pictures.
     */
    private static final int UPLOAD_FEEDBACK_IMAGE = 1;

    private final ReportContract.ReportView view;

    public ReportPresenter(ReportContract.ReportView view) {
        this.view = view;
    }

    /**
     * Each call uploads one picture and returns its url through onUploadSuccess; joining the urls
     * for setImages is up to the caller.
     */
    public void uploadPicture(String path) {
        CosUploader.getInstance().upload(path, UPLOAD_FEEDBACK_IMAGE, new CosUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                view.onUploadSuccess(url);
            }

            @Override
            public void onFailure() {
                view.onUploadFailed("图片上传失败");
            }
        });
    }

    public void sendReport(ReportRequest request) {
        DynamicRequest.request("report/user", request.toParams(), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                view.onReportSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                // When the server sends no message, the view gets the fixed text 举报失败 instead.
                view.onReportFailed(TextUtils.isEmpty(desc) ? "举报失败" : desc);
            }
        });
    }
}
