/*
 * Shows a dialog for entering a quick message of at most 30 characters and saving it through
 * QuickMsgManager. A TextWatcher keeps the save button active only when there is text, updates an
 * "n/30" counter, and removes input typed past 30 characters. Save rejects empty text, wraps the
 * text in a QuickMsgInfo and calls saveQuickMsg. When the manager returns true, the callback gets
 * the new item, the keyboard is hidden and the dialog closes; otherwise the dialog stays open.
 * Back presses and outside taps do not close it.
 */
package com.jallazo.busniess.im.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.svglibrary.R;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.helper.QuickMsgManager;
import com.jallazo.busniess.im.menu.QuickMsgFragment;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.common.keyboard.util.KeyboardUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

public class QuickMsgDialog extends BaseDialog implements View.OnClickListener {


    private Context context;
    private TextView cancelView;
    private TextView saveView;
    private EditText inputView;
    private TextView lengthView;
    private QuickMsgFragment.OnQuickMsgAddedListener callback;

    public QuickMsgDialog(@NonNull Context context, QuickMsgFragment.OnQuickMsgAddedListener listener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.callback = listener;
        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(com.xyz.wocwoc.R.layout.dialog_quick_msg, null);
        setContentView(contentView);
        cancelView = contentView.findViewById(R.id.tv_cancel);
        saveView = contentView.findViewById(com.xyz.wocwoc.R.id.tv_save);
        inputView = contentView.findViewById(com.xyz.wocwoc.R.id.et_msg);
        lengthView = contentView.findViewById(com.xyz.wocwoc.R.id.tv_length);


        inputView.setBackground(DrawableUtils.createRoundRectDrawable(ResourceUtils.parseColor(""), DensityUtils.dipToPx(16)));

        inputView.addTextChangedListener(new TextWatcher() {
            // temp holds the text last seen in onTextChanged. afterTextChanged does nothing while
            // it is still null.
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s == null || s.toString() == null || temp == null) {
                        return;
                    }
                    // length counts UTF-16 chars, so one emoji can count as two toward the limit.
                    int length = s.length();
                    // Any text makes save yellow and clickable; an empty field makes it gray and
                    // not clickable.
                    if (length > 0) {
                        saveView.setTextColor(ResourceUtils.getColor2(R.color.color_FED322));
                        saveView.setClickable(true);
                    } else {
                        saveView.setTextColor(ResourceUtils.getColor2(R.color.color_999999));
                        saveView.setClickable(false);
                    }

                    // For example, 12 characters show "12/30".
                    lengthView.setText(length + "/30");

                    editStart = inputView.getSelectionStart();
                    editEnd = inputView.getSelectionEnd();
                    // 超过30字时删掉刚输入的字符
                    if (temp.length() > 30) {
                        s.delete(editStart - 1, editEnd);
                        inputView.setText(s);
                        inputView.setSelection(30);
                        ToastUtils.show("已超出最大字数限制");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        cancelView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        // This must come after setOnClickListener, because setting a click listener makes a view
        // clickable. Reversing the order would leave save active while the field is still empty.
        saveView.setTextColor(ResourceUtils.getColor2(R.color.color_999999));
        saveView.setClickable(false);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                StatisticsTracker.trackShow("");
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dipToPx(310);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setDimAmount(0.4f);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            KeyboardUtils.hideKeyboard(inputView);
            dismiss();
        } else if (id == com.xyz.wocwoc.R.id.tv_save) {
            StatisticsTracker.trackClick("");
            String inputText = inputView.getText().toString();
            // Empty input is checked again here in case the button is tapped while the field is
            // empty.
            if (TextUtils.isEmpty(inputText)) {
                ToastUtils.show("内容不可为空");
                return;
            }

            QuickMsgInfo info = new QuickMsgInfo();
            info.setText(inputText);

            saveQuickMsg(info);
        }
    }

    /**
     * Nothing is saved locally. On success with true, the callback runs first, then the keyboard
     * is hidden and the dialog closes. A false result does nothing and leaves the dialog open. A
     * failure shows the reason only when it is non-empty.
     */
    public void saveQuickMsg(QuickMsgInfo info) {
        QuickMsgManager.addQuickMsg(info.getText(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    if (callback != null) {
                        callback.onQuickMsgAdded(info);
                    }
                    KeyboardUtils.hideKeyboard(inputView);
                    dismiss();
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                if (!TextUtils.isEmpty(reason)) {
                    ToastUtils.show(reason);
                }
            }
        });
    }
}
