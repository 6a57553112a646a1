/*
 * Lets the user edit a group's notice text, capped at 200 characters, and save it. The group
 * object arrives as a serialized intent extra. Its original notice is kept in groupNotice so that
 * submitNotice can skip the request when nothing changed. A TextWatcher keeps the counter label in
 * step with the text and trims input past 200 characters. On a successful save the edited object
 * is posted as app event 45, which FamilySettingActivity handles by refreshing its rows, and the
 * screen closes.
 */
package com.jallazo.busniess.family.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.common.view.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class FamilyNoticeEditActivity extends BaseActivity {

    private TitleBar titleBar;
    private EditText noticeEdit;
    private TextView limitText;
    private FamilyGroupInfo groupInfo;
    /**
     * Notice as loaded from the intent object; submitNotice compares the edited text with it to
     * decide whether a request is needed.
     */
    private String groupNotice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.famliy_notice_edit_activity);
        initViews();
        // initViews must run first, since initData writes into the views it looks up.
        initData();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        noticeEdit = findViewById(R.id.et_notice);
        limitText = findViewById(R.id.tv_notice_limit);
    }

    private void initData() {
        // Without a group object there is nothing to edit or submit, so the screen closes; the
        // return keeps the rest of setup from touching the null object.
        groupInfo = (FamilyGroupInfo) getIntent().getSerializableExtra("key_group_info");
        if (groupInfo == null) {
            finish();
            return;
        }

        String title ="";
        // The group type picks the title text; any type other than "1" or "2" keeps the initial
        // value.
        if (TextUtils.equals(groupInfo.getGroupType(), "1")) {
            title = "";
        } else if (TextUtils.equals(groupInfo.getGroupType(), "2")) {
           title = "";
        }
        titleBar.setTitelText(title + "");
        titleBar.setTitleTextSize(17.0F);
        titleBar.setBottomLineVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightBtnTvVisibility(View.VISIBLE);
        titleBar.setRightBtnText("");
        titleBar.setRightBtnTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_FED322));
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The right title button is the save action.
                submitNotice();
            }
        });

        groupNotice = groupInfo.getGroupNotice();
        if (!TextUtils.isEmpty(groupNotice)) {
            noticeEdit.setText(groupNotice);
            // The cursor goes after the preloaded text so typing appends to it, and the counter
            // starts at that length; for example, 12 characters show 12/200.
            noticeEdit.setSelection(groupNotice.length());
            limitText.setText(groupNotice.length() + "/200");
        } else {
            limitText.setText("0/200");
        }

        noticeEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;
            private int selectionStart, selectionEnd; //记录光标位置
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged receives the text as it stands after the change, so the length
                // check in afterTextChanged sees the new length.
                previousText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try{
                    // previousText is only set once onTextChanged has run, so this guards against
                    // a callback arriving before it.
                    if (s != null && s.toString() != null && previousText != null) {
                        int len = s.length();
                        limitText.setText(len + "/200");
                        // 输入完成后的光标位置
                        selectionStart = noticeEdit.getSelectionStart();
                        // For example, if 10 characters are pasted at position 50 into 200
                        // existing ones, len is 210 and the cursor ends at 60, so delete(60 - 10,
                        // 60) removes exactly the pasted characters and leaves 200.
                        selectionEnd = noticeEdit.getSelectionEnd();
                        // 判断字符串长度是否超出限制
                        if (previousText.length() > 200) {
                            // 删除超出限制的字符
                            s.delete(selectionStart - (len - 200), selectionEnd);
                            // The nested watcher calls caused by this delete and by setText see
                            // 200 or fewer characters, so they only update the counter.
                            noticeEdit.setText(s);
                            // setText moves the cursor, so it is placed at the end of the 200 kept
                            // characters.
                            noticeEdit.setSelection(200);
                            ToastUtils.show("已超出最大字数限制");
                        }
                    }
                }catch (Exception e){
                    // Any exception while trimming is logged and swallowed, so the text field
                    // keeps working.
                    e.printStackTrace();
                }
            }
        });
    }

    private void submitNotice() {
        // Unchanged text closes the screen without a network call.
        if (!TextUtils.equals(groupNotice, noticeEdit.getText().toString())) {
            Map<String, String> submitData = new HashMap<>();
            submitData.put("notice", noticeEdit.getText().toString());
            FamilyApi.submitGroupRequest(groupInfo.getGroupType(), groupInfo.getGroupId(), submitData, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // A false result leaves the screen open with nothing shown; only true updates
                    // the group object and closes the screen.
                    if (result) {
                        groupInfo.setGroupNotice(noticeEdit.getText().toString());
                        // Event 45 carries the updated group object; FamilySettingActivity
                        // refreshes its rows when the group id matches its own.
                        AppEventCenter.getInstance().notifyEvent(45, groupInfo);
                        ToastUtils.show("");
                        finish();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // A failure with an empty message shows no toast, and the screen stays open
                    // for another try.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    }
                }
            });
        } else {
            finish();
        }

    }
}
