/*
 * Shows a bottom-anchored, full-width dialog that offers to save one image. A caller passes the
 * path to showPicture, which stores it and shows the dialog. Tapping save dismisses the dialog and
 * asks for write-storage permission with request code 2. On grant it hands the stored path to
 * ImageSaver, and on denial it asks PermissionManager to prompt for settings with the same code.
 * Cancel only dismisses.
 */
package com.jallazo.common.imagepicker.dialog;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.common.imagepicker.utils.ImageSaver;

/**
 * description: 保存图片Dialog
 */
public class SavePictureDialog extends BaseDialog implements View.OnClickListener {

    private TextView saveView, cancelView;
    /**
     * Set by showPicture and read later inside the permission callback; stays null until a
     * non-empty path has been shown.
     */
    private String imagePath;
    private Activity activity;

    public SavePictureDialog(@NonNull Activity activity) {
        super(activity, R.style.WeslyDialog);
        init(activity);
    }

    private void init(Activity context) {
        this.activity = context;
        View view = LayoutInflater.from(activity).inflate(R.layout.save_picture_op_dialog, null);
        setContentView(view);
        saveView = (TextView) findViewById(R.id.tv_save);
        cancelView = (TextView) findViewById(com.svglibrary.R.id.tv_cancel);
        saveView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        setupWindow();
        setCanceledOnTouchOutside(true);
    }

    private void setupWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
    }

    public void showPicture(String imagePath) {
        // Null or empty paths are ignored, so the dialog never opens with nothing to save.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        this.imagePath = imagePath;
        // A finishing activity cannot host a new dialog, so the show is skipped then, though the
        // path is still stored.
        if (!activity.isFinishing()) {
            super.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.svglibrary.R.id.tv_cancel) {
            if (!activity.isFinishing()) {
                dismiss();
            }
        } else if (id == R.id.tv_save) {
            // The dialog closes first, but the permission request below runs either way, and
            // imagePath stays readable after dismiss.
            if (!activity.isFinishing()) {
                dismiss();
            }
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback() {

                @Override
                public void onGranted() {
                    ImageSaver.getInstance().saveImage(activity, imagePath, true);
                }

                @Override
                public void onDenied() {
                    // Denial passes the same request code 2 that was used for the request.
                    PermissionManager.getInstance().promptSettings(activity, 2);
                }
            });
        }
    }
}
