/*
 * Bottom sheet that gets one image, either from the camera or from the in-app picker, can send it
 * to the crop screen, and reports the outcome to a ResultListener. The host activity must forward
 * its onActivityResult to handleActivityResult, because the camera (request 1), picker (request 2)
 * and crop screen (checked as request 10000) all return to the activity, not to the dialog.
 * imagePath and cropOutputPath carry state from launch to result, so the same dialog instance must
 * receive the result. The listener gets type 1 for a camera shot, 2 for a picked image and 3 for a
 * crop.
 */
package com.jallazo.common.imagepicker.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.permission.PermissionUtils;
import com.jallazo.busniess.im.log.FileUtils;
import com.jallazo.common.crop.ImageCropActivity;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.io.File;
import java.util.List;

/**
 * 图片选择
 */
public class SelectPicDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;
    private TextView takePhotoView;
    /**
     * Path of the last captured or picked image; set before the camera starts and read back when
     * its result arrives.
     */
    private String imagePath;
    /**
     * Only forwarded to the picker screen as key_need_crop; it does not start cropping in this
     * class.
     */
    private boolean needCrop;
    /**
     * When true, a camera or picker result goes to the crop screen instead of straight to the
     * listener.
     */
    private boolean directCrop;
    /**
     * Set by cropImage and read when request 10000 returns; every crop writes to the same
     * IMG_CROP.jpg, overwriting the last.
     */
    public String cropOutputPath;
    /**
     * When false, cropImage forces aspect mode 0 and marks the source as camera.
     */
    private boolean fixedAspect;
    /**
     * Only assigned in cropImage, where it becomes 0 if fixedAspect is false; otherwise it keeps
     * its value, 0 by default.
     */
    private int aspectMode;//裁剪比例

    private ResultListener listener;

    public interface ResultListener {
        /**
         * type is 1 for camera, 2 for picker, 3 for crop; imagePath is the file to use.
         */
        void onResult(int type, String imagePath);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public SelectPicDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity because it is cast here and later starts activities for
        // results; any other Context throws ClassCastException.
        this.activity = (Activity) context;
        View view = LayoutInflater.from(activity).inflate(R.layout.select_pic_dialog, null);
        setContentView(view);
        takePhotoView = (TextView) findViewById(R.id.tv_take_photo);
        TextView pickAlbumView = (TextView) findViewById(R.id.tv_album);
        TextView cancelView = (TextView) findViewById(com.svglibrary.R.id.tv_cancel);
        takePhotoView.setOnClickListener(this);
        pickAlbumView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        setupWindow();
    }

    private void setupWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;

        // Width is the full screen width in pixels rather than MATCH_PARENT.
        int windowsWidth = ScreenUtils.getScreenWidth((Context) activity);
        lp.width = windowsWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        setCanceledOnTouchOutside(true);
    }

    public void setFixedAspect(boolean fixed) {
        this.fixedAspect = fixed;
    }

    public int getAspectMode() {
        return this.aspectMode;
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by ClickUtils.canClick are dropped entirely.
        if (!ClickUtils.canClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_take_photo) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // With storage already granted the camera flow starts at once; otherwise storage is
            // requested first, and a denial shows a prompt that can open app settings.
            if (PermissionUtils.checkPermissions(activity, permissions)) {
                takePhoto();
                // dismiss only hides the dialog; pending permission callbacks and the later result
                // handling still use this instance's fields.
                dismiss();
            } else {
                PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        takePhoto();
                        dismiss();
                    }

                    @Override
                    public void onDenied() {
                        // Cancelling this prompt also closes the picker dialog; confirming opens
                        // the app's system settings page and leaves the dialog open.
                        CommonDialog.create(activity, " 请前往设置-应用-我C-权限中开启相关权限",
                                "dialog_from_running_permission", new CommonDialog.DialogCallback() {
                                    @Override
                                    public void onCancel(String dialogTag) {
                                        dismiss();
                                    }

                                    @Override
                                    public void onConfirm(String dialogTag) {
                                        openAppSettings();
                                    }
                                }).showDialog();
                    }
                });
            }
        } else if (id == R.id.tv_album) {
            // The picker starts for request 2 before the dialog closes.
            pickFromGallery();
            dismiss();
        } else if (id == com.svglibrary.R.id.tv_cancel) {
            dismiss();
        }
    }

    private void openAppSettings() {
        // Opens the system details page for this app's package; a failure to start it is only
        // logged.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPicker(boolean needCrop, boolean directCrop) {
        // Both rows are shown; needCrop and directCrop are stored for the coming result.
        this.needCrop = needCrop;
        this.directCrop = directCrop;
        try {
            findViewById(R.id.tv_album).setVisibility(View.VISIBLE);
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTakePhotoOnly(boolean needCrop) {
        this.needCrop = needCrop;
        // Direct cropping is turned off and the album row hidden, so a camera result goes straight
        // to the listener as type 1.
        this.directCrop = false;
        try {
            takePhotoView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_album).setVisibility(View.GONE);
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests storage (code 2) and then camera (code 4) permission in sequence; only when both
     * are granted does it build a file path and start the camera.
     */
    private void takePhoto() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback() {

            @Override
            public void onGranted() {
                PermissionManager.getInstance().requestPermissions(activity, PermissionManager.CAMERA_PERMISSIONS, 4, new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        try {
                            // Photos go to the Pictures folder at the root of external storage;
                            // mkdir creates only that one level.
                            File file = new File(Environment.getExternalStorageDirectory(), "Pictures");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // A clock value of 123 gives .../Pictures/IMG_123.jpg; the path is
                            // stored before launch so handleActivityResult can find the photo.
                            imagePath = file.getAbsolutePath() + "/IMG_" + System.currentTimeMillis() + ".jpg";
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File newFile = new File(imagePath);
                            Uri imageUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                imageUri = FileProvider.getUriForFile(AppContext.getContext(),
                                        AppContext.getContext().getPackageName() + ".fileprovider",
                                        newFile);
                            } else {
                                imageUri = Uri.fromFile(newFile);
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            // Request code 1 marks the camera result in handleActivityResult.
                            activity.startActivityForResult(intent, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().promptSettings(activity, 4);
                    }
                });
            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().promptSettings(activity, 2);
            }
        });
    }

    private void pickFromGallery() {
        Intent pickPicIntent = new Intent(activity, ImagePickerActivity.class);
        // The picker is limited to a single selection, and request code 2 marks its result.
        pickPicIntent.putExtra("key_max_image_select_num", 1);
        pickPicIntent.putExtra("key_need_crop", needCrop);
        activity.startActivityForResult(pickPicIntent, 2);
    }

    /**
     * 处理返回结果
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for all three requests.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Without a stored path there is no photo to report.
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }

                // Asks the media scanner to index the new photo so other apps can see it.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + imagePath)));

                if (directCrop) {
                    cropImage(imagePath, true);
                } else {
                    File file = new File(imagePath);
                    // The listener is told only if the camera actually wrote the file.
                    if (file.exists() && listener != null) {
                        listener.onResult(1, imagePath);
                    }
                }
            } else if (requestCode == 2) {
                // The picker returns paths under selectItems and only the first is used; data is
                // read without a null check, so it must be present on an OK result.
                List<String> imageList = data.getStringArrayListExtra("selectItems");
                if (imageList != null && imageList.size() > 0) {
                    imagePath = imageList.get(0);
                    if (directCrop) {
                        cropImage(imagePath, false);
                    } else {
                        File file = new File(imagePath);
                        if (file.exists() && listener != null) {
                            listener.onResult(2, imagePath);
                        }
                    }
                }
            } else if (requestCode == 10000) {
                // Uses the output path chosen in cropImage, so the crop must have been started by
                // this same instance.
                File file = new File(cropOutputPath);
                if (file.exists() && listener != null) {
                    listener.onResult(3, cropOutputPath);
                }
            }
        }
    }

    //裁剪图片
    private void cropImage(String imagePath, boolean fromCamera) {
        // Sets the fixed crop output path, resolves the source path through a Uri and starts the
        // crop screen; any failure is only logged.
        try {
            File imgFile = new File(imagePath);
            // Crop output goes to the app's private files dir, unlike the camera photo.
            File outFile = new File(activity.getFilesDir(), "Pictures");
            if (!outFile.exists()) {
                outFile.mkdir();
            }
            cropOutputPath = outFile.getAbsolutePath() + "/IMG_CROP.jpg";
            File cropFile = new File(cropOutputPath);

            try {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(AppContext.getContext(),
                            AppContext.getContext().getPackageName() + ".fileprovider", imgFile);
                } else {
                    uri = Uri.fromFile(imgFile);
                }

                // This reassigns the parameter, which shadows the field, so the field imagePath is
                // unchanged; if resolving throws, the original path is kept.
                imagePath = FileUtils.resolveFilePath(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Uri destinationUri = Uri.fromFile(cropFile);
            // Without a fixed aspect the crop runs in mode 0 and is flagged as from camera,
            // whatever the real source.
            if (!fixedAspect) {
                aspectMode = 0;
                fromCamera = true;
            }
            // Only the file path of the destination Uri is passed on.
            ImageCropActivity.startCrop(activity, imagePath, destinationUri.getPath(), aspectMode, fromCamera);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
