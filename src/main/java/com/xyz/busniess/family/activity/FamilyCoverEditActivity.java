/*
 * Lets the user change the cover image and name of a family or small group that arrives as a
 * FamilyGroupInfo in the intent. Tapping the change-cover text opens an ImagePickerDialog. The
 * picked path is compressed and uploaded on a worker thread, and the returned URL is kept in
 * coverUrl. The title bar's right button runs saveChanges, which sends only what changed (a new
 * cover or an edited name) to FamilyGroupApi.updateGroupInfo. On success it writes the changes
 * into the same groupInfo object, posts it on the EventBus as event 45 and closes the page. A
 * TextWatcher keeps the name counter and a six-character limit.
 */
package com.xyz.busniess.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.business.app.base.BaseActivity;
import com.xyz.business.app.bus.EventBus;
import com.xyz.business.common.callback.ResultCallback;
import com.xyz.business.common.utils.ToastUtils;
import com.xyz.business.common.view.dialog.LoadingDialogFactory;
import com.xyz.business.common.view.dialog.LoadingDialog;
import com.xyz.business.util.ResourceUtils;
import com.xyz.business.image.ImageLoader;
import com.xyz.busniess.family.FamilyGroupApi;
import com.xyz.busniess.family.bean.FamilyGroupInfo;
import com.xyz.common.upload.ImageUploader;
import com.xyz.common.imagepicker.dialog.ImagePickerDialog;
import com.xyz.common.imagepicker.utils.ImageCompressUtils;
import com.xyz.common.view.widget.TitleBar;
import com.xyz.lib.common.utils.ThreadUtils;
import com.xyz.wocwoc.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FamilyCoverEditActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private ImageView coverView;
    private TextView changeCoverText;
    private EditText nameEdit;
    private TextView nameLimitText;

    private ImagePickerDialog imagePicker;
    private LoadingDialog loadingDialog;
    /**
     * Group being edited, read from the "key_group_info" extra; initData finishes the page when it
     * is absent, and later methods use it without a null check.
     */
    private FamilyGroupInfo groupInfo;

    /**
     * URL of the last successful upload; it stays empty until an upload succeeds, and saveChanges
     * sends a cover only when it is non-empty.
     */
    private String coverUrl = "";
    /**
     * Name shown when the page opened; saveChanges compares the field against it so that an
     * unchanged name is not sent.
     */
    private String initialGroupName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_cover_edit_activity);
        initViews();
        // initViews must run first because initData writes into the views it looks up.
        initData();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        coverView = findViewById(R.id.iv_cover);
        changeCoverText = findViewById(R.id.tv_change_cover);
        nameEdit = findViewById(R.id.et_name);
        nameLimitText = findViewById(R.id.tv_name_limit);
        changeCoverText.setOnClickListener(this);
    }

    private void initData() {
        groupInfo = (FamilyGroupInfo) getIntent().getSerializableExtra("key_group_info");
        if (groupInfo == null) {
            finish();
            return;
        }

        titleBar.setTitelText("更换名称和头像");
        titleBar.setTitleTextSize(17.0F);
        titleBar.showBottomLine(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.setRightBtnText("");
        // Shows the current cover as a circle, falling back to the default head drawable.
        ImageLoader.loadCircle(activity, coverView, groupInfo.getGroupCover(), R.drawable.default_circle_head);

        initialGroupName = groupInfo.getGroupName();
        if (!TextUtils.isEmpty(initialGroupName)) {
            nameEdit.setText(initialGroupName);
            // The cursor is placed at the end so typing continues after the existing name; a
            // four-character name makes the counter read 4/6.
            nameEdit.setSelection(initialGroupName.length());
            nameLimitText.setText(initialGroupName.length() + "/6");
        } else {
            nameLimitText.setText("0/6");
        }

        titleBar.setRightBtnTvVisibility(View.VISIBLE);
        titleBar.setRightBtnText("");
        titleBar.setRightBtnTextColor(ResourceUtils.getColor(R.color.color_FED322));
        // The right button is the save action and calls saveChanges.
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightBtnClickListener() {
            @Override
            public void onClick() {
                saveChanges();
            }
        });

        // Updates the counter after each edit and trims the text when it grows past six
        // characters.
        nameEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the sequence reported by the latest change so that afterTextChanged can
                // check its length.
                previousText = s;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Nothing is done until onTextChanged has recorded a change.
                    if (editable == null
                            || editable.toString() == null
                            || previousText == null) {
                        return;
                    }
                    int length = editable.length();
                    nameLimitText.setText(length + "/6");
                    selectionStart = nameEdit.getSelectionStart();
                    selectionEnd = nameEdit.getSelectionEnd();
                    // Past six characters, the text from one character before the cursor up to the
                    // selection end is deleted, the field is reset and the cursor is put at 6. For
                    // example, typing a seventh character at the end leaves the cursor at 7, so
                    // index 6 to 7 is removed and six characters remain. setText then runs this
                    // watcher again on six characters, and nothing more is deleted.
                    if (previousText.length() > 6) {
                        editable.delete(selectionStart - 1, selectionEnd);
                        nameEdit.setText(editable);
                        nameEdit.setSelection(6);
                        ToastUtils.show("已超出最大字数限制");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the loading dialog, then compresses and uploads the image on a ThreadUtils worker so
     * the file work stays off the UI thread.
     */
    private void uploadCover(final String filePath) {
        showLoading();

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The uploader receives the compressed file's path, not the path that was picked.
                File file = ImageCompressUtils.compress(filePath, 100, 500);
                ImageUploader.getInstance().upload(file.getAbsolutePath(), new ImageUploader.UploadCallback() {
                    @Override
                    public void onUploadSuccess(final String url) {
                        coverUrl = url;
                        // The preview load is posted to the UI thread with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.load(activity, coverView, url);
                            }
                        });
                        hideLoading();
                    }

                    @Override
                    public void onUploadFailed() {
                        hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Builds a params map that holds only the changed fields and sends it; with no changes the
     * page simply closes.
     */
    private void saveChanges() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(coverUrl)) {
            params.put("cover", coverUrl);
        }
        String inputName = nameEdit.getText().toString();
        // An empty name blocks saving with a toast, even when only the cover changed; the toast's
        // prefix is picked by group type "1" or "2".
        if (TextUtils.isEmpty(inputName)) {
            String nameType = "";
            if (TextUtils.equals(groupInfo.getGroupType(), "1")) {
                nameType = "";
            } else if (TextUtils.equals(groupInfo.getGroupType(), "2")) {
                nameType = "";
            }
            ToastUtils.show(nameType + "名称不可为空");
            return;
        }
        if (!TextUtils.equals(initialGroupName, nameEdit.getText().toString())) {
            params.put("groupName", nameEdit.getText().toString());
        }

        // When neither the cover nor the name changed, no request is sent.
        if (!params.isEmpty()) {
            FamilyGroupApi.updateGroupInfo(groupInfo.getGroupType(), groupInfo.getGroupId(),
                    params, new ResultCallback<Boolean>() {
                        @Override
                        public void onFailure(int code, String msg) {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.show(msg);
                            }
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            // Only a true result applies the changes; a false result leaves the
                            // page open with no message.
                            if (aBoolean) {
                                if (!TextUtils.isEmpty(coverUrl)) {
                                    // The same groupInfo instance is updated and posted as event
                                    // 45; FamilyDetailsActivity rebinds its info view from it when
                                    // the id matches.
                                    groupInfo.setGroupCover(coverUrl);
                                }
                                if (!TextUtils.equals(initialGroupName, nameEdit.getText().toString())) {
                                    groupInfo.setGroupName(nameEdit.getText().toString());
                                }
                                // 通知编辑信息更新
                                EventBus.getInstance().post(45, groupInfo);
                                ToastUtils.show("");
                                finish();
                            }
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * The dialog is created on first use and reused after that; nothing is shown once the activity
     * is destroyed or finishing.
     */
    private void showLoading() {
        if (isDestroyedOrFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when the activity is destroyed or finishing, or when the dialog was never
     * created or is already hidden.
     */
    private void hideLoading() {
        if (isDestroyedOrFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the picker so it can complete a pick; results are dropped
        // until the picker is first created.
        if (imagePicker != null) {
            imagePicker.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_change_cover) {
            // The picker is created once and reused, but its listener is set again on each click;
            // the picked path goes to uploadCover.
            if (imagePicker == null) {
                imagePicker = new ImagePickerDialog(this);
            }
            imagePicker.setOnPickListener(new ImagePickerDialog.OnPickListener() {
                @Override
                public void onImagePicked(int position, String data) {
                    uploadCover(data);
                }
            });
            imagePicker.show(true, true);
        }
    }
}
