/*
 * Lets the user edit their nickname: the field is prefilled from the "nicknametext" intent extra,
 * accepts at most 10 characters of ASCII letters, digits and CJK ideographs, and shows an "n/10"
 * counter. Tapping the title bar's right "保存" button sends the text through UserProfileApi, but
 * only when it is non-empty and differs from the original. The server response goes to
 * handleExamineResult, which uses the parsed nickname status to decide whether to finish.
 * Finishing hands the edited text and the raw response back to the caller with RESULT_OK.
 */
package com.jallazo.busniess.mine.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Decription 昵称修改设置页
 */
public class NickNameEditActivity extends BaseActivity {

    //标题栏
    private TitleBar titleBar;

    private EditText nickNameEdit;
    private TextView maxLengthText;

    private LoadingDialog loadingDialog;
    /**
     * Null when the caller passed no "nicknametext" extra; in that case any non-empty text counts
     * as a change on save.
     */
    private String originalNickName;// 原始昵称

    // 设置view
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nicknameedit);
        initTitleBar();
        // Must run after initTitleBar, because nickNameEdit and maxLengthText are looked up at the
        // end of that method; swapping the two calls would dereference null views.
        initNickNameEdit();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.titleBar_setting);
        // The left button is hidden here; its listener does nothing but finish the page.
        titleBar.setLeftBtnVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.setTitelText("昵称");
        titleBar.setRightBtnVisible(true);
        titleBar.setRightTextSize(17);
        titleBar.getmRightBtnTv().setTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.main_theme_color));
        titleBar.setRightBtnText("保存");
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick() {
                // Save rule: empty text shows one toast, text equal to originalNickName shows
                // another, and only a changed, non-empty name is sent to the server.
                if (nickNameEdit.getText() != null && !TextUtils.isEmpty(nickNameEdit.getText().toString())) {
                    String nickname = nickNameEdit.getText().toString();
                    if(!nickname.equals(originalNickName)){
                        submitNickName(nickname);
                    }else{
                        ToastUtils.show("昵称相同哦");
                    }
                } else {
                    ToastUtils.show("用户昵称不能为空");
                }

            }
        });

        nickNameEdit = findViewById(R.id.et_nickname_id);
        maxLengthText = findViewById(R.id.tv_nick_name_max_id);
    }

    private void initNickNameEdit() {
        // Filters run in array order: LengthFilter(10) first trims an insertion to the room left,
        // then the pattern filter checks what remains. Both filters also apply to the setText call
        // below.
        nickNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new InputFilter() {
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5]"); // 匹配非字母、数字、汉字的正则表达式

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The matcher runs over the whole source, not just start..end, so a single
                // disallowed character rejects the entire insertion. For example, pasting "ab c"
                // inserts nothing because of the space, while "abc" passes through unchanged.
                Matcher matcher = pattern.matcher(source);
                if (!matcher.find()) {
                    return null; // 输入合法，返回null表示不过滤
                } else {
                    ToastUtils.show("输入不合法");
                    return ""; // 输入不合法，不接受该输入
                }
            }
        }});
        // The field is prefilled only when the extra exists; otherwise it starts empty and the
        // counter keeps the text from the layout.
        if (getIntent().getStringExtra("nicknametext") != null) {
            originalNickName = getIntent().getStringExtra("nicknametext");
            nickNameEdit.setText(originalNickName);
            nickNameEdit.setSelection(nickNameEdit.getText().length()); //将光标设置到文字尾部
            // Set here explicitly because the TextWatcher is added only afterwards and does not
            // see this setText.
            maxLengthText.setText(nickNameEdit.getText().length() + "/" + 10);
        }
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 输入前的监听
            }

            // Keeps the counter at the current length over 10, for example "7/10", after every
            // edit; the other two callbacks are empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入中的监听
                maxLengthText.setText(s.length() + "/" + 10);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入后的监听
            }
        });
    }

    /**
     * 提交用户昵称
     */
    private void submitNickName(String nickName) {
        // The empty check repeats the caller's check, so a direct call with "" neither shows the
        // loader nor sends a request.
        if (isActivityDestroyed()) return;
        if (!TextUtils.isEmpty(nickName)) {
            showLoadingDialog();
            HashMap<String, String> params = new HashMap<>();
            // The proposed name goes to the server under the "nickNameExamine" key. Both outcomes
            // reach handleExamineResult; on failure the error message is passed as the result.
            params.put("nickNameExamine", nickName);
            UserProfileApi.getInstance().fetchWithParams(params, new ResultCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    handleExamineResult(true, s);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    handleExamineResult(false, errorMsg);
                }
            });
        }
    }

    public void showLoadingDialog() {
        if (isActivityDestroyed()) return;
        // Created on first use and reused after that; the message is cleared on every show.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.setMessage("");//默认设置为空
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (isActivityDestroyed()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 处理修改状态的结果
     *
     * @param success 修改是否成功
     * @param result  修改结果消息
     */
    public void handleExamineResult(boolean success, String result) {
        if (isActivityDestroyed()) return;
        // The loader is closed before any branch runs, including a failed request, which shows
        // nothing else.
        dismissLoadingDialog();

        if (success) {
            // 解析用户信息
            UserProfileBean userProfileBean = UserProfileApi.getInstance().parseUserProfile(result);
            // A null bean or an empty status ends here without feedback. Status "1" finishes
            // without touching local data. Status "2" is the only path that shows the success
            // toast, stores the name in AccountManager and refreshes IM self info before
            // finishing. Any other status toasts the raw response, or the generic error if it is
            // empty, and keeps the page open.
            if (userProfileBean != null && !StringUtils.isEmpty(userProfileBean.getNickNameStatus())) {
                // 根据昵称状态处理
                if ("1".equals(userProfileBean.getNickNameStatus())) {
                    // 结束页面并返回结果
                    finishWithResult(result);
                } else if ("2".equals(userProfileBean.getNickNameStatus())) {
                    // 昵称修改成功
                    if (nickNameEdit.getText() != null && !TextUtils.isEmpty(nickNameEdit.getText().toString())) {
                        ToastUtils.show(R.string.edituser_success);
                        AccountManager.getInstance(context).updateNickName(nickNameEdit.getText().toString());
                        ImSelfInfoManager.updateSelfInfo();
                        finishWithResult(result);
                    }
                } else {
                    // 如果结果消息为空，显示修改失败的提示，否则显示具体的失败原因
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.show(R.string.edituser_error);
                    } else {
                        ToastUtils.show(result);
                    }
                }
            }
        }
    }

    private void finishWithResult(String result) {
        Intent intent = new Intent();
        // The edited name goes back under the same "nicknametext" key the page was opened with,
        // together with the server response as "result_msg".
        intent.putExtra("nicknametext", nickNameEdit.getText().toString());
        intent.putExtra("result_msg", result);
        setResult(RESULT_OK, intent);
        finish();
    }

}
