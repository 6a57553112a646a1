/*
 * FeedbackPresenter calls onUploadSuccess once per uploaded image and onSubmitSuccess on code "0".
 * It calls onFail both for an upload failure and for a rejected submission.
 */
package com.jallazo.busniess.mine.presenter;

/**
 * 意见反馈页与 FeedbackPresenter 的约定
 */
public interface FeedbackContract {

    interface FeedbackView {
        void onSubmitSuccess();

        void onFail(String errorMsg);

        // 一张图片上传完成, 带回它的地址
        void onUploadSuccess(String uploadSuccessUrl);
    }
}
