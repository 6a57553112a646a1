/*
 * Lets the user edit a short signature text and save it to the profile server. onCreate binds the
 * title bar and views first, because initInput needs the edit text and counter bound there.
 * initInput then installs the input filters, fills in text from the charactertext extra and adds a
 * live character counter. Saving checks the length, shows a loading dialog and sends the text
 * through UserProfileApi. On success the server's data goes back to the caller as result_msg with
 * RESULT_OK and the screen finishes; on failure it stays open with a toast.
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
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.common.view.widget.TitleBar;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个性签名
 */
public class CharacterEditActivity extends BaseActivity {
    TitleBar titleBar;

    EditText characterEdit;

    TextView maxCountView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_characteredit);
        initTitleBar();
        initInput();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.titleBar_setting);
        titleBar.setLeftBtnHidden(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftBtnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setTitelText(ResourceUtils.getString(R.string.soliloquy));
        titleBar.setRightBtnVisible(true);
        titleBar.setRightTextSize(17);
        titleBar.getmRightBtnTv().setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.main_theme_color));
        titleBar.setRightBtnText("保存");
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightBtnClickListener() {
            @Override
            public void onRightClick() {
                // Empty text and text under 6 characters are rejected with toasts, so only 6 to 20
                // characters reach submitSignature; the upper bound comes from the length filter.
                // A 5-character entry, for example, only shows a toast.
                if (characterEdit.getText() == null || TextUtils.isEmpty(characterEdit.getText().toString())) {
                    ToastUtils.show("个性签名不能为空");
                } else {
                    if(characterEdit.getText().toString().length()<6){
                        ToastUtils.show("输入文本内容不少于6个文字");
                    }else{
                        submitSignature(characterEdit.getText().toString());
                    }

                }
            }
        });
        // Bound here rather than in initInput, which uses both views and so must run after this
        // method.
        characterEdit = findViewById(R.id.et_character_id);
        maxCountView = findViewById(R.id.tv_character_max_id);
    }

    private void initInput() {
        // The length filter runs first and caps the text at 20 characters; the second filter then
        // checks whatever the first lets through.
        characterEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20),
                new InputFilter() {
                    // Matches any character outside the allowed set; a single match anywhere in
                    // the inserted text is enough to reject it.
                    Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;\u2026~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&$|\\/\u2640\u2642#\u00a5\u00a3\u00a2\u20ac\"^` \uff0c\u3002\uff1f\uff01\uff1a\uff1b\u2026\u2026\uff5e\u201c\u201d\u3001\u201c\uff08\uff09\u201d\u3001\uff08\u2014\u2014\uff09\u2018\u2019\uff20\u2018\u00b7\u2019\uff06\uff0a\uff03\u300a\u300b\uffe5\u300a\u3008\u3009\u300b\u3008\uff04\u3009\uff3b\uff3d\uffe1\uff3b\uff3d\uff5b\uff5d\uff5b\uff5d\uffe0\u3010\u3011\u3010\u3011\uff05\u3016\u3017\u3016\u3017\uff0f\u3014\u3015\u3014\u3015\uff3c\u300e\u300f\u300e\u300f\uff3e\u300c\u300d\u300c\u300d\uff5c\ufe41\ufe42\uff40\uff0e]");
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        Matcher matcher = pattern.matcher(source);
                        // Returning an empty string drops the whole inserted chunk, not just the
                        // bad characters, while returning null keeps the insertion unchanged. A
                        // lone newline is rejected without a toast.
                        if (matcher.find()) {
                            if (!"\n".equals(source)) {
                                ToastUtils.show("输入不合法");
                            }
                            return "";
                        } else {
                            return null;
                        }
                    }
                },
        });
        // Moves the cursor to the end of the filled-in text. The counter is set here because the
        // text watcher is added only afterwards and never sees this text.
        if (getIntent().getStringExtra("charactertext") != null) {
            characterEdit.setText(getIntent().getStringExtra("charactertext"));
            characterEdit.setSelection(characterEdit.getText().length());
            maxCountView.setText(characterEdit.getText().length()+"/20");
        }
        characterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Shows the current length against the 20-character cap, e.g. 7/20 after seven
                // characters.
                maxCountView.setText(s.length()+"/20");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void submitSignature(final String signature) {
        // Guards direct calls with empty text; the title bar check already blocks this path.
        if (TextUtils.isEmpty(signature)) {
            return;
        }
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("signatureExamine", signature);
        UserProfileApi.getInstance().fetchWithParams(params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                onSubmitResult(true, data);
            }

            @Override
            public void onError(int errno, String message) {
                onSubmitResult(false, message);
            }
        });
    }

    /**
     * Creates the loading dialog once and reuses it on later saves; nothing is shown while the
     * activity is finishing.
     */
    public void showLoading() {
        if (isActivityFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.setMessage("");
        }
        loadingDialog.setMessage("");

        loadingDialog.show();
    }

    /**
     * Does nothing while finishing, or when the dialog was never created or is already hidden.
     */
    public void hideLoading() {
        if (isActivityFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Receives both outcomes from the UserProfileApi callback. msg holds the returned data on
     * success and the error message on failure, and a generic error string is shown when that
     * message is empty.
     */
    public void onSubmitResult(boolean isOK, String msg) {
        hideLoading();
        if (isOK) {
            ToastUtils.show(R.string.edituser_success);
            returnResult(msg);
        } else {
            if (TextUtils.isEmpty(msg)) {
                ToastUtils.show(R.string.edituser_error);
            } else {
                ToastUtils.show(msg);
            }
        }
    }

    /**
     * Hands the server data back to the calling screen under result_msg and closes this one.
     */
    private void returnResult(String msg) {
        Intent intent = new Intent();
        intent.putExtra("result_msg", msg);
        setResult(RESULT_OK, intent);
        finish();
    }
}
