/*
 * Lets a user change a group's cover image and name, then submits only the fields that changed.
 * The group arrives as a serialized intent extra. A picked image is compressed and uploaded off
 * the main thread, and the returned URL is kept in coverUrl. Saving compares the edited name with
 * the name at entry and checks for an uploaded URL, then sends a map of the differences. On
 * success it updates the group object in place and posts it as an app event before finishing. A
 * text watcher caps the name field at six characters.
 */
package com.jallazo.busniess.family.activity;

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

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.common.imagepicker.dialog.SelectPicDialog;
import com.jallazo.common.imagepicker.utils.ImageCompressUtils;
import com.jallazo.common.share.CosUploader;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.BackgroundExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FamilyCoverEditActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private ImageView coverImage;
    private TextView changeCoverButton;
    private EditText nameEdit;
    private TextView nameLimitText;

    private SelectPicDialog imagePicker;
    private LoadingDialog loadingDialog;

    /**
     * URL of the last successful upload; empty means no new cover, so saveChanges leaves the cover
     * key out.
     */
    private String coverUrl = "";
    /**
     * Name at entry, the baseline that decides whether the edited name is sent and written back.
     */
    private String groupName = "";
    /**
     * Read from the intent, changed in place after a successful save, then posted as the event
     * payload.
     */
    private FamilyGroupInfo groupInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_cover_edit_activity);
        // Views must be bound first, since initData writes into them.
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        coverImage = findViewById(R.id.iv_cover);
        changeCoverButton = findViewById(R.id.tv_change_cover);
        nameEdit = findViewById(R.id.et_name);
        nameLimitText = findViewById(R.id.tv_name_limit);

        changeCoverButton.setOnClickListener(this);
    }

    private void initData() {
        groupInfo = (FamilyGroupInfo)getIntent().getSerializableExtra("key_group_info");
        // Without a group there is nothing to edit, and returning keeps the rest from
        // dereferencing null.
        if (null == groupInfo) {
            finish();
            return;
        }

        titleBar.setTitelText("更换名称和头像");
        titleBar.setTitleTextSize(17.0f);
        titleBar.setDividerVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightBtnText("");
        // 加载封面
        ImageLoader.loadWithPlaceholder(context, coverImage, groupInfo.getGroupCover(), R.drawable.default_circle_head);
        groupName = groupInfo.getGroupName();
        if (!TextUtils.isEmpty(groupName)) {
            nameEdit.setText(groupName);
            // Puts the cursor at the end and shows the counter; for example, a three-character
            // name gives "3/6".
            nameEdit.setSelection(groupName.length());
            nameLimitText.setText(groupName.length() + "/6");
        } else {
            nameLimitText.setText("0/6");
        }

        titleBar.setRightBtnTvVisibility(View.VISIBLE);
        titleBar.setRightBtnText("");
        titleBar.setRightBtnTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                saveChanges();
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            // Holds the text reported by onTextChanged; afterTextChanged skips its work until this
            // is set.
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (null == s || s.toString() == null || null == lastText) {
                        return;
                    }
                    int len = s.length();
                    nameLimitText.setText(len + "/6");
                    selectionStart = nameEdit.getSelectionStart();
                    selectionEnd = nameEdit.getSelectionEnd();
                    // Past six characters, the one character before the cursor is removed: typing
                    // a seventh at the end deletes range 6 to 7. setText then fires this watcher
                    // again, so the counter first shown as "7/6" is rewritten to "6/6".
                    if (lastText.length() > 6) {
                        s.delete(selectionStart - 1, selectionEnd);
                        nameEdit.setText(s);
                        nameEdit.setSelection(6);
                        ToastUtils.show("已超出最大字数限制");
                    }
                } catch (Exception e) {
                    // An error here is printed and does not propagate out of the watcher.
                    e.printStackTrace();
                }
            }
        });
    }

    private void uploadCover(final String filePath) {
        // Shown on the calling thread before the work moves to the background executor.
        showLoading();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Compression and the upload start on the background executor, keeping file work
                // off the main thread.
                final File file = ImageCompressUtils.compress(filePath, 100, 500);
                CosUploader.getInstance().upload(file.getAbsolutePath(), new CosUploader.UploadCallback() {
                    // Stores the URL for saveChanges; a later upload overwrites it, so only the
                    // most recent successful image is sent.
                    @Override
                    public void onSuccess(final String url) {
                        // 上传封面url
                        coverUrl = url;
                        // 加载选中的图片
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.load(context, coverImage, url);
                            }
                        });
                        hideLoading();
                    }

                    @Override
                    public void onFailure() {
                        // On failure coverUrl keeps its earlier value, so a save sends the
                        // previous upload or no cover at all.
                        hideLoading();
                    }
                });
            }
        });
    }

    private void saveChanges() {
        // Collects only the fields that differ from the current group, under the keys cover and
        // groupName.
        Map<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(coverUrl)) {
            hashMap.put("cover", coverUrl);
        }
        // An empty name blocks the whole save, even when a new cover was uploaded; the toast
        // prefix is picked by group type "1", "2" or other.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            String groupType = TextUtils.equals(groupInfo.getGroupType(), "1")
                    ? ""
                    : (TextUtils.equals(groupInfo.getGroupType(), "2") ? "" : "");
            ToastUtils.show(groupType + "名称不可为空");
            return;
        }
        if (!TextUtils.equals(groupName, nameEdit.getText().toString())) {
            hashMap.put("groupName", nameEdit.getText().toString());
        }
        // Nothing changed, so the screen closes without a request; for example, an unchanged name
        // and no upload give an empty map.
        if (hashMap.isEmpty()) {
            finish();
        } else {
            FamilyApi.submitGroupRequest(groupInfo.getGroupType(), groupInfo.getGroupId(), hashMap, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean bean) {
                    // A false result leaves the screen open with no message.
                    if (bean) {
                        // 更新当前数据
                        if (!TextUtils.isEmpty(coverUrl)) {
                            // Mirrors what was sent, so listeners of event 45 receive the updated
                            // group.
                            groupInfo.setGroupCover(coverUrl);
                        }
                        if (!TextUtils.equals(groupName, nameEdit.getText().toString())) {
                            groupInfo.setGroupName(nameEdit.getText().toString());
                        }

                        AppEventCenter.getInstance().post(45, groupInfo);
                        ToastUtils.show("");
                        finish();
                    }
                }

                @Override
                public void onFailure(int errNo, String errMsg) {
                    // The screen stays open so the user can retry; a blank server message shows
                    // nothing.
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtils.show(errMsg);
                    }
                }
            });
        }
    }

    private void showLoading() {
        // Skips dialog work once the activity is gone, since upload callbacks can arrive after it
        // is destroyed.
        if (isActivityDestroyed()) {
            return;
        }
        // Created on first use and reused across uploads.
        if (null == loadingDialog) {
            loadingDialog = LoadingDialogFactory.create(this);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        // Dismisses only a visible dialog, so calling this without a prior show does nothing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to the picker, which is created on the first cover tap; before that
        // it is null and results are ignored.
        if (null != imagePicker) {
            imagePicker.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_change_cover) {
            if (null == imagePicker) {
                imagePicker = new SelectPicDialog(this);
            }
            // The listener is replaced on every tap, and each picked file path goes straight to
            // uploadCover.
            imagePicker.setListener(new SelectPicDialog.ResultListener() {
                @Override
                public void onResult(int index, String filePath) {
                    uploadCover(filePath);
                }
            });
            imagePicker.showPicker(true, true);
        }
    }
}
