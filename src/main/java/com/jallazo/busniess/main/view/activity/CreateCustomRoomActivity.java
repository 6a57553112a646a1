/*
 * Builds the create-room screen: it reads allowed room types from the launching Intent, shows up
 * to two selectable type options, two length-limited text inputs and a cover image. On open it
 * asks MainRoomApi for existing room info to prefill the inputs, falling back to the account
 * avatar as cover. Choosing a cover runs picker, crop, compress, upload and verifyCover in that
 * order, and only a verified upload replaces coverUrl. The create button validates the fields and
 * calls MainRoomApi.createRoom with this activity as the RoomCallback; on success it deletes the
 * local upload copy, enters the room and closes. The upload and create paths share the one lazily
 * built loadingDialog.
 */
package com.jallazo.busniess.main.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.im.log.FileUtils;
import com.jallazo.busniess.main.api.MainRoomApi;
import com.jallazo.common.crop.ImageCropActivity;
import com.jallazo.common.imagepicker.utils.ImageCompressUtils;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.common.share.CosUploader;
import com.jallazo.lib.common.utils.BackgroundExecutor;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 创建自定义房间
 */
public class CreateCustomRoomActivity extends BaseActivity implements View.OnClickListener, MainRoomApi.RoomCallback {
    /**
     * Extra key that start() writes the room type list under and initRoomTypes() reads it back
     * from.
     */
    public final static String KEY_ROOM_TYPE_LIST = "bundle_key_room_type_list"; //房间类型列表
    /**
     * Request code for the image picker; onActivityResult matches it without checking resultCode.
     */
    private final static int RC_KEY_IMAGE_PICK = 2;
    /**
     * onActivityResult treats this code, together with RESULT_OK, as the finished crop and starts
     * the upload.
     */
    private final static int RC_KEY_IMAGE_CROP = 10000;
    /**
     * Destination of the cropped image, set by cropImage and checked for null and existence before
     * uploading.
     */
    public String savedImagePath;
    private ImageView closeButton;
    private ImageView coverImage;
    private EditText descriptionInput;
    private TextView descriptionCount;
    private EditText boyDescriptionInput;
    private TextView boyDescriptionCount;
    private LinearLayout roomTypeLayout;
    private TextView roomType1Text;
    private ImageView roomType1Selected;
    private View roomGapView;
    private TextView roomType2Text;
    private ImageView roomType2Selected;
    private TextView createButton;
    /**
     * One cap shared by both inputs: it sizes the LengthFilter, the "n/15" counters and the
     * overflow check in both watchers.
     */
    private int maxLength = 15;
    /**
     * Value sent to createRoom; initRoomTypes sets it to the first sorted entry and the two type
     * options switch it.
     */
    private String roomType;
    /**
     * Holds the picked file's path first, then the compressed file's path once uploadCoverImage
     * runs, which onSuccess deletes.
     */
    private String localImagePath; //本地图片地址
    /**
     * Remote cover URL sent to createRoom; comes from room info, the account avatar or a verified
     * upload, and create is refused while it is empty.
     */
    private String coverUrl;
    private LoadingDialog loadingDialog;
    private GradientDrawable inputBackground;
    private GradientDrawable selectedBackground;
    private GradientDrawable unselectedBackground;
    private GradientDrawable createButtonBackground;
    /**
     * Sorted copy of the Intent list; index 0 backs the first type option and index 1 the second.
     */
    private ArrayList<String> roomTypeList = new ArrayList<>();

    /**
     * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts because Android requires it when
     * starting an activity from such a context.
     */
    public static void start(Context context, ArrayList<String> roomTypeList) {
        Intent intent = new Intent(context, CreateCustomRoomActivity.class);
        intent.putStringArrayListExtra(KEY_ROOM_TYPE_LIST, roomTypeList);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean needsStatusBarPadding() {
        return false;
    }

    @Override
    protected boolean allowsSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_custom_room_activity);
        initStatusBar(true);
        closeButton = findViewById(R.id.iv_close);
        coverImage = findViewById(R.id.iv_cover);
        descriptionInput = findViewById(R.id.et_comment);
        descriptionCount = findViewById(R.id.tv_num);
        boyDescriptionInput = findViewById(R.id.et_boy_comment);
        boyDescriptionCount = findViewById(R.id.tv_boy_num);
        roomTypeLayout = findViewById(R.id.ll_room_type);
        roomType1Text = findViewById(R.id.tv_room1);
        roomType1Selected = findViewById(R.id.iv_room1_sel);
        roomGapView = findViewById(R.id.v_room_gap);
        roomType2Text = findViewById(R.id.tv_room2);
        roomType2Selected = findViewById(R.id.iv_room2_sel);
        createButton = findViewById(R.id.tv_create);

        // Must run after the findViewById calls because it changes view visibility. finish() only
        // requests closing, so the rest of onCreate still runs when the type list is missing.
        if (!initRoomTypes()) {
            finish();
        }

        // A single drawable instance is set as the background of both inputs.
        inputBackground = DrawableUtils.createShape(ResourceUtils.getColor2(com.svglibrary.R.color.color_F1F1F1), DensityUtils.dipToPx(22));
        selectedBackground = DrawableUtils.createStrokeShape(ResourceUtils.getColor2(com.svglibrary.R.color.color_FFFAD2),
                ResourceUtils.getColor2(com.svglibrary.R.color.color_FED322), DensityUtils.dipToPx(6), DensityUtils.dipToPx(1));
        unselectedBackground = DrawableUtils.createStrokeShape(ResourceUtils.getColor2(com.svglibrary.R.color.white),
                ResourceUtils.getColor2(com.svglibrary.R.color.color_B7B9BD), DensityUtils.dipToPx(6), DensityUtils.dipToPx(1));
        createButtonBackground = DrawableUtils.createGradient(DensityUtils.dipToPx(25), new int[]{-77022, -77022}, GradientDrawable.Orientation.LEFT_RIGHT);
        descriptionInput.setBackground(inputBackground);
        boyDescriptionInput.setBackground(inputBackground);
        roomTypeLayout.setVisibility(View.VISIBLE);
        // The first option starts styled as selected, matching roomType being list entry 0 after
        // initRoomTypes.
        roomType1Text.setBackground(selectedBackground);
        roomType2Text.setBackground(unselectedBackground);
        createButton.setBackground(createButtonBackground);
        descriptionCount.setText("0/" + maxLength);
        // Watcher for the name input; the notice input gets an identical one wired to its own
        // views.
        descriptionInput.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // afterTextChanged returns early until this has been set at least once.
                previousText = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s == null || s.toString() == null || previousText == null) {
                        return;
                    }
                    int len = s.length();
                    // Counter shows the current length, e.g. 7 characters gives "7/15".
                    descriptionCount.setText(len + "/" + maxLength);
                    selectionStart = descriptionInput.getSelectionStart();
                    selectionEnd = descriptionInput.getSelectionEnd();
                    // Overflow case: with 16 characters and the cursor at 16, the range 15..16 is
                    // deleted, leaving 15, then the text is reapplied and the cursor set to
                    // maxLength. Any exception here, such as a bad delete range, is swallowed by
                    // the catch.
                    if (previousText.length() > maxLength) {
                        s.delete(selectionStart - 1, selectionEnd);
                        descriptionInput.setText(s);
                        descriptionInput.setSelection(maxLength);
                        ToastUtils.show("已超出最大字数限制");
                    }
                } catch (Exception e) {

                }

            }
        });
        // LengthFilter runs first and caps the total at maxLength; the second filter returns "" to
        // drop the inserted source or null to accept it unchanged, per the InputFilter contract.
        descriptionInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), new InputFilter() {
            Pattern pattern = Pattern.compile("");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (pattern.matcher(source).find()) {
                    ToastUtils.show("");
                    return "";
                }
                return null;
            }
        }});
        boyDescriptionCount.setText("0/" + maxLength);
        // Mirrors the name watcher, but updates boyDescriptionCount and edits boyDescriptionInput.
        boyDescriptionInput.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                previousText = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s == null || s.toString() == null || previousText == null) {
                        return;
                    }
                    int len = s.length();
                    boyDescriptionCount.setText(len + "/" + maxLength);
                    selectionStart = boyDescriptionInput.getSelectionStart();
                    selectionEnd = boyDescriptionInput.getSelectionEnd();
                    if (previousText.length() > maxLength) {
                        s.delete(selectionStart - 1, selectionEnd);
                        boyDescriptionInput.setText(s);
                        boyDescriptionInput.setSelection(maxLength);
                        ToastUtils.show("已超出最大字数限制");
                    }
                } catch (Exception e) {

                }

            }
        });
        // Same two-filter chain as the name input, applied to the notice input.
        boyDescriptionInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), new InputFilter() {
            Pattern pattern = Pattern.compile("");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (pattern.matcher(source).find()) {
                    ToastUtils.show("");
                    return "";
                }
                return null;
            }
        }});
        // Every click is routed to onClick, which switches on the view id; tv_change and iv_cover
        // share one branch.
        coverImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        roomType1Text.setOnClickListener(this);
        roomType2Text.setOnClickListener(this);
        findViewById(R.id.tv_change).setOnClickListener(this);
        createButton.setOnClickListener(this);
        //获取房间信息
        MainRoomApi.loadRoomInfo(new MainRoomApi.RoomInfoCallback() {
            @Override
            public void onSuccess(String avatar, String roomName, String noticeText) {
                // On success the avatar is stored in coverUrl even when empty, which leaves create
                // blocked until a cover is uploaded.
                if (!TextUtils.isEmpty(avatar)) {
                    ImageLoader.loadImage(activity, coverImage, avatar);
                }
                coverUrl = avatar;
                // If roomName or noticeText is null, length() throws and both inputs are cleared.
                try {
                    descriptionInput.setText(roomName);
                    descriptionInput.setSelection(roomName.length());
                    boyDescriptionInput.setText(noticeText);
                    boyDescriptionInput.setSelection(noticeText.length());
                } catch (Exception e) {
                    e.printStackTrace();
                    descriptionInput.setText("");
                    boyDescriptionInput.setText("");
                }
            }

            @Override
            public void onFailure(String message) {
                // 默认使用当前账号头像作为封面
                coverUrl = AccountManager.getInstance(activity).getAvatar();
                if (!TextUtils.isEmpty(coverUrl)) {
                    ImageLoader.loadImage(activity, coverImage, coverUrl);
                }
            }
        });
    }

    /**
     * Returns false for a null or empty list. Otherwise it sorts by String order, e.g. ["2","1"]
     * becomes ["1","2"], copies the result into the field and shows the first option, plus the
     * second when there are two or more entries. Only the first two entries can be chosen.
     */
    private boolean initRoomTypes() {
        ArrayList<String> roomTypeList = getIntent().getStringArrayListExtra(KEY_ROOM_TYPE_LIST);
        // Both options are hidden first so that an empty list leaves neither visible.
        roomType1Text.setVisibility(View.GONE);
        roomType2Text.setVisibility(View.GONE);
        if (roomTypeList == null || roomTypeList.size() <= 0) {
            return false;
        }
        Collections.sort(roomTypeList);
        this.roomTypeList.clear();
        this.roomTypeList.addAll(roomTypeList);
        roomType1Text.setVisibility(View.VISIBLE);
        if (this.roomTypeList.size() > 1) {
            roomType2Text.setVisibility(View.VISIBLE);

            roomType = this.roomTypeList.get(0);
        } else {
            // With a single entry only the first option is shown, and it is relabelled for the
            // values "1" and "2"; any other value keeps its layout label.
            if ("1".equals(this.roomTypeList.get(0))) {
                roomType1Text.setText("");
            } else if ("2".equals(this.roomTypeList.get(0))) {
                roomType1Text.setText("");
            }
            roomType = this.roomTypeList.get(0);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_change:
            case R.id.iv_cover:
                // Asks the picker for one image with cropping enabled; the result comes back to
                // onActivityResult under RC_KEY_IMAGE_PICK.
                Intent intent = new Intent(activity, ImagePickerActivity.class);
                intent.putExtra("key_max_image_select_num", 1);
                intent.putExtra("key_need_crop", true);
                activity.startActivityForResult(intent, RC_KEY_IMAGE_PICK);
                break;
            case R.id.tv_create:
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                // Checks run in order cover, name, notice; the first failing one shows a toast and
                // returns before any request or loading dialog.
                if (TextUtils.isEmpty(coverUrl)) {
                    ToastUtils.show("头像不可为空!");
                    return;
                }
                String nameText = descriptionInput.getText().toString();
                if (TextUtils.isEmpty(nameText)) {
                    ToastUtils.show("");
                    return;
                }
                String noticeText = boyDescriptionInput.getText().toString();
                if (TextUtils.isEmpty(noticeText)) {
                    ToastUtils.show("");
                    return;
                }
                // The dialog shown here is hidden by onSuccess or onFailure, the RoomCallback
                // methods below.
                showLoading();
                MainRoomApi.createRoom("", roomType, "", nameText, noticeText, coverUrl, this);
                break;
            case R.id.tv_room1:
                // Restyles both options and selects list entry 0; the size check keeps roomType
                // unchanged if the list is empty.
                roomType1Text.setTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_FEB822));
                roomType1Text.setBackground(selectedBackground);
                roomType1Selected.setVisibility(View.VISIBLE);
                roomType2Text.setTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_222222));
                roomType2Text.setBackground(unselectedBackground);
                roomType2Selected.setVisibility(View.GONE);
                if (roomTypeList.size() > 0) {
                    roomType = roomTypeList.get(0);
                }
                break;
            case R.id.tv_room2:
                roomType1Text.setTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_222222));
                roomType1Text.setBackground(unselectedBackground);
                roomType1Selected.setVisibility(View.GONE);
                roomType2Text.setTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_FEB822));
                roomType2Text.setBackground(selectedBackground);
                roomType2Selected.setVisibility(View.VISIBLE);
                // With one type the second option is hidden, and this guard keeps roomType
                // unchanged if it is clicked anyway.
                if (roomTypeList.size() > 1) {
                    roomType = roomTypeList.get(1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_KEY_IMAGE_PICK) {
            if (data != null) {
                // Only the first selected path is used; a null or empty list leaves the current
                // cover untouched.
                List<String> selectItems = data.getStringArrayListExtra("selectItems");
                if (selectItems != null && selectItems.size() > 0) {
                    localImagePath = selectItems.get(0);
                    cropImage(localImagePath, false);
                }
            }
        } else if (requestCode == RC_KEY_IMAGE_CROP && resultCode == RESULT_OK && savedImagePath != null) {
            // The crop output must still exist on disk before the upload starts.
            File file = new File(savedImagePath);
            if (file.exists()) {
                uploadCoverImage(3, savedImagePath);
            }
        }
    }

    /**
     * Writes the crop to Pictures/IMG_CROP.jpg under the app files directory, so each crop
     * overwrites the previous one. On API 24+ the source is wrapped in a FileProvider content Uri
     * with the package name plus ".fileprovider" as authority, then resolved back to a path by
     * FileUtils. If anything in the inner try throws, filePath keeps the original path.
     */
    private void cropImage(String filePath, boolean isFixed) {
        try {
            File srcFile = new File(filePath);
            File destFile = new File(activity.getFilesDir(), "Pictures");
            // mkdir creates only the last directory level, which is enough because getFilesDir()
            // already exists.
            if (!destFile.exists()) {
                destFile.mkdir();
            }
            savedImagePath = destFile.getAbsolutePath() + "/IMG_CROP.jpg";
            File file = new File(savedImagePath);
            Uri destUri;
            try {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //通过FileProvider创建一个content类型的Uri
                    uri = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileprovider", srcFile);
                } else {
                    uri = Uri.fromFile(srcFile);
                }
                filePath = FileUtils.resolveFilePath(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            destUri = Uri.fromFile(file);
            // The crop screen receives plain file paths; destUri only turns the destination File
            // into its path string.
            ImageCropActivity.start(activity, filePath, destUri.getPath(), 0, isFixed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传封面图片
     *
     * @param localPath
     */
    public void uploadCoverImage(final int mode, final String localPath) {
        showLoading();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final File file = ImageCompressUtils.compress(localPath, 100, 500);
                // Overwrites the picked path so onSuccess later deletes this compressed copy.
                localImagePath = file.getAbsolutePath();
                CosUploader.getInstance().upload(localImagePath, new CosUploader.UploadCallback() {
                    @Override
                    public void onSuccess(final String url) {
                        MainRoomApi.verifyCover(url, "", new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean success) {
                                hideLoading();
                                // A false result hides the dialog and keeps the previous cover,
                                // with no toast.
                                if (success) {
                                    ImageLoader.loadLocalImage(activity, coverImage, localPath, true);
                                    coverUrl = url;
                                }
                            }

                            @Override
                            public void onError(int err, String msg) {
                                hideLoading();
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.show(msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Creates the dialog once and reuses it; it is not shown once the page is destroyed or the
     * activity is gone, though it may already have been created by then.
     */
    public void showLoading() {
        if (isPageDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
        }
        if (ActivityUtils.isActivityGone(activity)) {
            return;
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is not showing, so the several callbacks that call
     * it can each do so.
     */
    public void hideLoading() {
        if (isPageDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // hideLoading returns early whenever isPageDestroyed() already reports true at this point.
        hideLoading();
    }

    @Override
    public void onSuccess(String roomId) {
        hideLoading();
        if (isPageDestroyed()) {
            return;
        }
        if (!TextUtils.isEmpty(localImagePath)) {
            try {
                File file = new File(localImagePath);
                if (file.exists()) {
                    // The delete result is ignored; a file that cannot be removed does not stop
                    // entering the room.
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ChatRoomAudioActivity.enterRoomDirect(activity, roomId, 6);
        finish();
    }

    @Override
    public void onFailure(String message) {
        hideLoading();
        if (isPageDestroyed()) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }
}
