/*
 * Uploads a recorded voice signature in two steps and reports one outcome. The file goes to
 * CosUploader, and only if that succeeds are its storage path, duration and mode sent to the
 * profile api. The callback gets true only when both steps succeed.
 */
package com.jallazo.busniess.mine.voicesignature;

import android.content.Context;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.common.share.CosUploader;

import java.util.HashMap;

/**
 * 语音签名上传: 先把录音文件传到存储, 再把地址和时长提交到资料编辑接口 (回调都在主线程)
 */
public class SignatureUploader {

    // CosUploader 中待审核文件的路径类型
    private static final int UPLOAD_TYPE_EXAMINE = 2;

    /**
     * Told the outcome of each upload; every result path calls it without a null check, so it must
     * be set.
     */
    private VoiceSignatureContract.Callback callback;

    public SignatureUploader(Context context, VoiceSignatureContract.Callback callback) {
        this.callback = callback;
    }

    /**
     * @param mode add 新增, edit 修改
     * @param time 录音时长(秒)
     */
    public void upload(String filePath, final String mode, final String time) {
        CosUploader.getInstance().upload(filePath, UPLOAD_TYPE_EXAMINE, new CosUploader.UploadCallback() {
            @Override
            public void onSuccess(final String cosPath) {
                HashMap<String, String> params = new HashMap<>();
                params.put("voiceSignatureExamine", cosPath);
                params.put("voiceTime", time);
                params.put("mode", mode);
                UserProfileApi.getInstance().fetchWithParams(params, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        callback.onUploadFinished(true, cosPath);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The file was stored but the profile call failed, so the storage path is
                        // still passed, together with false.
                        callback.onUploadFinished(false, cosPath);
                    }
                });
            }

            @Override
            public void onFailure() {
                // The storage step failed, so there is no path and an empty string is passed.
                callback.onUploadFinished(false, "");
            }
        });
    }
}
