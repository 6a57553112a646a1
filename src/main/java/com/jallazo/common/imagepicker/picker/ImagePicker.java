package com.jallazo.common.imagepicker.picker;

import android.app.Activity;
import android.content.Intent;

import com.jallazo.common.imagepicker.dialog.SelectPicDialog;

/**
 * Picks one picture for a page, from the camera or the album (SelectPicDialog); the page passes
 * its activity results on, and hears the picture through OnImageSelectedListener.
 */
public class ImagePicker {

    public interface OnImageSelectedListener {
        /** size: how many pictures were picked (one here); fileUri: the picture's path. */
        void onImageSelected(int size, String fileUri);
    }

    private final SelectPicDialog dialog;
    private OnImageSelectedListener listener;

    public ImagePicker(Activity activity) {
        dialog = new SelectPicDialog(activity);
        dialog.setListener(new SelectPicDialog.ResultListener() {
            @Override
            public void onResult(int type, String imagePath) {
                if (listener != null) {
                    listener.onImageSelected(1, imagePath);
                }
            }
        });
    }

    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    public void openPicker(boolean crop) {
        dialog.showPicker(crop, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dialog.handleActivityResult(requestCode, resultCode, data);
    }
}
