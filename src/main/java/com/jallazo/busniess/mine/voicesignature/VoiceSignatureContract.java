/*
 * Defines how the uploader reports whether a voice signature upload succeeded.
 */
package com.jallazo.busniess.mine.voicesignature;

/**
 * 语音签名页与上传器之间的约定
 */
public interface VoiceSignatureContract {

    interface Callback {
        /**
         * @param filePath 上传成功时为签名音频地址
         */
        void onUploadFinished(boolean success, String filePath);
    }
}
