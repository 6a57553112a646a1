/*
 * Shows a rounded editor for one room name, prefilled with the current name, with a live character
 * counter and a 15-character input limit. Tapping save rejects an empty entry, hides the keyboard,
 * looks up the room's LiveInfo through RoomStateManager and sends the new name with
 * RoomApi.updateRoomName. Only a successful reply writes the name into the cached LiveInfo, calls
 * the NameSavedListener and closes the dialog. A failure shows the server message and leaves the
 * dialog open for another try.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 暗黑包厢名称设置弹框
 */
public class DarkRoomNameDialog extends BaseDialog {

    /**
     * Forwards to the constructor unchanged; callers still attach a listener with setListener and
     * call show on the result.
     */
    public static DarkRoomNameDialog create(Context context, String roomId, String roomName) {
        return new DarkRoomNameDialog(context, roomId, roomName);
    }

    public DarkRoomNameDialog(@NonNull Context context, String roomId, String roomName) {
        super(context, R.style.WeslyDialog);
        // The whole view, its listeners and the window size are set up here, so the dialog is
        // ready to show once the constructor returns.
        setupView(context, roomId, roomName);
    }

    @SuppressLint("")
    private void setupView(Context context, String roomId, String roomName) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_edit_dark_room_name, null);
        setContentView(root);
        root.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor(""), DensityUtils.dipToPx(16)));
        EditText editText = root.findViewById(R.id.et_room_name);
        TextView tvInputCount = root.findViewById(R.id.tv_input_count);
        TextView tvSave = root.findViewById(R.id.tv_save);
        editText.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor(""), DensityUtils.dipToPx(12)));
        try {
            // The name is prefilled before the watcher and filters below are attached. The counter
            // is therefore set by hand here, and a stored name longer than 15 characters is kept
            // whole rather than cut.
            if (!StringUtils.isEmpty(roomName)) {
                editText.setText(roomName);
                // The cursor is clamped to 15, so for a 20-character stored name it sits at
                // position 15 while the counter reads 20.
                editText.setSelection(Math.min(roomName.length(), 15));
                tvInputCount.setText(roomName.length() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvSave.setBackground(DrawableUtils.createGradientDrawable(DensityUtils.dipToPx(24), new int[]{0xFF3A293E, 0xFF63503A}
                , GradientDrawable.Orientation.LEFT_RIGHT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the whole current length after every change, deletions
                // included; deleting one character from a 10-character name shows 9.
                tvInputCount.setText(s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 同时设置长度限制和输入过滤
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(15),
                new InputFilter() {
                    // Filters run in array order, so the LengthFilter first trims an insertion to
                    // what still fits in 15 characters, and this filter then checks what remains.
                    final Pattern pattern = Pattern.compile("");

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        // Only the inserted text is searched, not the whole field. Any match
                        // rejects the entire insertion by returning an empty string, while
                        // returning null keeps the insertion unchanged.
                        Matcher matcher = pattern.matcher(source);
                        if (matcher.find()) {
                            ToastUtils.show("");
                            return "";
                        }
                        return null;
                    }
                }
        });

        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local roomName shadows the constructor argument; it holds the edited text,
                // which the success callback also captures.
                String roomName = editText.getText().toString();
                if (StringUtils.isEmpty(roomName)) {
                    ToastUtils.show("");
                    return;
                }
                ScreenUtils.hideSoftInput(getOwnerActivity(), getWindow());
                LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
                // If no LiveInfo is cached for roomId, the tap does nothing further: no request is
                // sent, no toast appears and the dialog stays open, with the keyboard already
                // hidden.
                if (liveInfo != null) {
                    RoomApi.updateRoomName(roomId, liveInfo.getLiveType(), "", roomName, "", new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            // Writing the name into the cached LiveInfo lets later reads through
                            // RoomStateManager see it without fetching the room again.
                            liveInfo.setName(roomName);
                            ToastUtils.show("");
                            // The listener is read when the reply arrives, so setListener may be
                            // called at any time before then; without one the dialog still closes.
                            if (listener != null) {
                                listener.onNameSaved(roomName);
                            }
                            dismiss();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // The dialog is not dismissed here, so the typed name stays in place
                            // for a retry.
                            ToastUtils.show(msg);
                        }
                    });
                }
            }
        });
        // Sizing runs after setContentView. It fixes the width at 290dp and lets the height follow
        // the content.
        adjustWindowSize();
    }

    private void adjustWindowSize() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dipToPx(290);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    private NameSavedListener listener;

    public void setListener(NameSavedListener listener) {
        this.listener = listener;
    }

    public interface NameSavedListener {
        void onNameSaved(String name);
    }
}
