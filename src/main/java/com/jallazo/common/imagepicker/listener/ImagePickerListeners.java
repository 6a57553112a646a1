package com.jallazo.common.imagepicker.listener;

/**
 * Listeners of the image picker flow.
 */
public class ImagePickerListeners {

    /** A picked (or taken) image, with the request that asked for it. */
    public interface OnImageResultListener {
        void onImageResult(int requestCode, String resultPath);
    }
}
