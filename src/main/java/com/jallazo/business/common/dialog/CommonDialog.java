/*
 * Builds and shows a confirmation dialog from one layout holding a title, content text, cancel and
 * confirm buttons and a divider between the buttons. Callers fill a Builder, whose many alias
 * setters all write the same few fields. Builder.show() then creates the dialog, attaches the
 * listeners, applies the fields through setParams and displays it. The static create factories
 * instead wire both buttons to dismiss and report a tag to a DialogCallback, and return the dialog
 * unshown. Button clicks reach the stored cancel or confirm listener through onClick, and every
 * dismissal reaches the DismissListener.
 */
package com.jallazo.business.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallazo.business.R;
import com.jallazo.business.common.view.dialog.BaseDialog;

/**
 * The dialog is its own click listener for both buttons, and its view fields are bound once to the
 * layout inflated in the constructor.
 */
public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView2;
    private TextView contentView;
    private TextView cancelView;
    private TextView confirmView;
    /**
     * Divider between the two buttons, hidden along with a hidden button in setParams.
     */
    private View middleLine;
    //取消回调
    private CancelListener cancelListener;
    //确定回调
    private ConfirmListener confirmListener;
    /**
     * Read only when the dialog is dismissed, so it may be set any time before that, as show() and
     * setDismissListener do.
     */
    private DismissListener dismissListener;

    /**
     * theme is the dialog style resource; the builder and both create methods pass
     * R.style.common_dialog. The layout is inflated here, so setParams can run right after
     * construction.
     */
    public CommonDialog(@NonNull Context context, int theme) {
        super(context, theme);
        initView();
    }

    private void initView() {
        //设置内容布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_base_dialog_layout, null);
        setContentView(view);
        //查找控件
        titleView2 = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        cancelView = view.findViewById(R.id.tv_cancel);
        middleLine = view.findViewById(R.id.vMiddleLine);
        confirmView = view.findViewById(R.id.tv_confirm);
        //设置点击事件
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        //设置dialog的布局宽高地属性
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度充满屏幕宽度
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度自适应
            window.setAttributes(layoutParams);
        }
        // Registered once here and reads dismissListener at dismiss time, so a listener set later
        // still fires; with none set, dismissal is silent.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss2();
                }
            }
        });

    }



    /**
     * Applies a Builder's fields to the views. It only hides title and content and never shows
     * them again, so it expects a freshly built dialog; show() and create() call it once per
     * dialog. Empty text, sizes of 0 or less and colours equal to 0 all count as unset and keep
     * the layout's own style.
     */
    public void setParams(Builder params) {
        //根据参数设置内容
        if (!TextUtils.isEmpty(params.title)) {
            titleView2.setText(params.title);
        } else {
            titleView2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(params.content)) {
            contentView.setText(params.content);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // setTextSize reads the number as scaled pixels; 0 or a negative value keeps the layout
        // size.
        if (params.contentSize > 0) {
            contentView.setTextSize(params.contentSize);
        }
        if (params.titleSize > 0) {
            titleView2.setTextSize(params.titleSize);
        }
        // A colour of 0 means none was given, so the layout colour stays.
        if (params.titleColor != 0) {
            titleView2.setTextColor(params.titleColor);
        }
        if (params.contentColor != 0) {
            contentView.setTextColor(params.contentColor);
        }

        // When cancel is kept, empty text keeps the layout's default label.
        if (params.cancelVisible) {
            if (!TextUtils.isEmpty(params.cancelText)) {
                cancelView.setText(params.cancelText);
            }
            if (params.cancelColor != 0) {
                cancelView.setTextColor(params.cancelColor);
            }
        } else {
            cancelView.setVisibility(View.GONE);
            middleLine.setVisibility(View.GONE);
        }
        // Runs after the cancelVisible branch and overrides it: type 2 hides the cancel button and
        // divider, and any other type shows both. setShowCancel(false) sets type 2 as well, so
        // both end up hidden here.
        if (params.type == 2) {
            cancelView.setVisibility(View.GONE);
            middleLine.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            middleLine.setVisibility(View.VISIBLE);
        }
        // Checked after the type branch, so hiding confirm hides the divider even when type 0 just
        // showed it.
        if (params.confirmVisible) {
            if (!TextUtils.isEmpty(params.confirmText)) {
                confirmView.setText(params.confirmText);
            }
            if (params.confirmColor != 0) {
                confirmView.setTextColor(params.confirmColor);
            }
        } else {
            confirmView.setVisibility(View.GONE);
            middleLine.setVisibility(View.GONE);
        }
        // Only false is applied; true leaves the dialog's existing cancel settings unchanged.
        if (!params.cancelable) {
            //设置dialog不可取消，点击外部区域不消失
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Routes by view id. A button with no listener does nothing, and neither path dismisses, so
     * the dialog stays open unless the listener closes it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            if (cancelListener != null) {
                cancelListener.onCancel(this, v);
            }
        } else if (id == R.id.tv_confirm) {
            if (confirmListener != null) {
                confirmListener.onConfirm(this, v);
            }
        }
    }


    /***
     * 用于建造Dilaog的内容
     */
    public static class Builder {
        public SpannableString title;
        public String content;
        public int contentSize;
        public int titleSize;
        public int titleColor;
        public int contentColor;
        public String cancelText;
        public String confirmText;
        public int confirmColor;
        public int cancelColor;
        /**
         * 2 means the confirm button alone; any other value shows both buttons.
         */
        public int type = 0;
        public boolean cancelVisible = true;
        public boolean confirmVisible = true;
        public boolean cancelable = true;
        private  CancelListener cancelListener;
        private ConfirmListener confirmListener;
        private DismissListener dismissListener;
        /**
         * Used only by show() to construct the dialog, so it has to be set first, through
         * setContext, setOwner or DialogFactory.
         */
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Wrapped as a SpannableString for the title view; title() forwards here.
         */
        public Builder setTitle(String title) {
            this.title = new SpannableString(title);
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Alias of setCancelable2; the flag only takes effect when setParams runs.
         */
        public Builder setCancelable(boolean cancelable) {
            return setCancelable2(cancelable);
        }

        public Builder setOwner(Context context) {
            return setContext(context);
        }

        public Builder title(String title) {
            return setTitle(title);
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setMessage(String message) {
            return setContent(message);
        }

        public Builder message(String message) {
            return setContent(message);
        }

        public Builder setParams(String content) {
            return setContent(content);
        }

        public Builder setMessageColor(int color) {
            return setContentColor(color);
        }

        public Builder setContentColor(int contentColor) {
            this.contentColor = contentColor;
            return this;
        }

        public Builder setMessageSize(int size) {
            return setContentSize(size);
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /**
         * Type 2 shows the confirm button alone.
         */
        public Builder setButtonType(int type) {
            return setType(type);
        }

        /**
         * Hiding cancel also sets type 2, because setParams lets type decide cancel visibility
         * after reading cancelVisible. Passing true leaves type unchanged, so an earlier type 2
         * still hides the button.
         */
        public Builder setShowCancel(boolean showCancel) {
            cancelVisible = showCancel;
            return showCancel ? this : setType(2);
        }

        public Builder setNegativeText(String text) {
            return setCancelText(text);
        }

        public Builder setLeftText(String text) {
            return setCancelText(text);
        }

        public Builder setCancelTextColor(int color) {
            return setCancelColor(color);
        }

        public Builder setNegativeTextColor(int color) {
            return setCancelColor(color);
        }

        public Builder setLeftTextColor(int color) {
            return setCancelColor(color);
        }

        public Builder setPositiveText(String text) {
            return setConfirmText(text);
        }

        public Builder setRightText(String text) {
            return setConfirmText(text);
        }

        public Builder setConfirmTextColor(int color) {
            return setConfirmColor(color);
        }

        public Builder setPositiveTextColor(int color) {
            return setConfirmColor(color);
        }

        public Builder setRightTextColor(int color) {
            return setConfirmColor(color);
        }



        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setConfirmColor(int confirmColor) {
            this.confirmColor = confirmColor;
            return this;
        }

        public Builder setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setConfirmListener(ConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setDismissListener(DismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        // The cancel (left) button
        public Builder setNegativeListener(NegativeListener listener) {
            // Adapts the NegativeListener to a CancelListener by method reference; its onClick
            // forwards to onNegativeClick unless overridden.
            return setCancelListener(listener::onClick);
        }

        // The confirm (right) button
        public Builder setConfirmListener(DialogButtonListener listener) {
            // Overloads setConfirmListener(ConfirmListener); the declared type of the argument
            // picks which one runs, and this one adapts by method reference.
            return setConfirmListener(listener::onClick);
        }

        public Builder setOnConfirmListener(DialogButtonListener listener) {
            return setConfirmListener(listener);
        }

        public Builder setPositiveListener(DialogButtonListener listener) {
            return setConfirmListener(listener);
        }

        public Builder setButtonListener(DialogButtonListener listener) {
            return setConfirmListener(listener);
        }

        /**
         * The listener of the dialog's main action, the confirm button.
         */
        public Builder setListener(NegativeListener listener) {
            // Unlike setNegativeListener, this puts the NegativeListener on the confirm button.
            return setConfirmListener(listener::onClick);
        }

        /**
         * Listeners are attached before setParams and show, so they are in place from the first
         * click or dismissal. Each call builds a new dialog, so one Builder can show several
         * dialogs with the same settings.
         */
        public CommonDialog show() {
            CommonDialog dialog = new CommonDialog(context, R.style.common_dialog);
            dialog.setCancelListener(cancelListener);
            dialog.setConfirmListener(confirmListener);
            dialog.setDismissListener(dismissListener);
            dialog.setParams(this);
            dialog.show();
            return dialog;
        }
    }

    /**
     * Read at click time, so it can be replaced while the dialog is showing.
     */
    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Dialog with the given message and the default buttons; each button dismisses it and calls
     * back with tag. Not shown yet.
     */
    public static CommonDialog create(Context context, String message, String tag, DialogCallback callback) {
        return create(context, message, null, null, tag, callback);
    }

    /**
     * The Builder here only carries parameters for setParams; its own listeners stay unset and the
     * ones below are attached directly. A null cancelText or confirmText keeps the layout's
     * default label, and since no title is given the title view is hidden.
     */
    public static CommonDialog create(Context context, String message, String cancelText, String confirmText,
                                      final String tag, final DialogCallback callback) {
        Builder builder = DialogFactory.builder(context).setContent(message)
                .setCancelText(cancelText).setConfirmText(confirmText);
        CommonDialog dialog = new CommonDialog(context, R.style.common_dialog);
        dialog.setCancelListener(new CancelListener() {
            @Override
            public void onCancel(Dialog d, View view) {
                // Dismisses before calling back, so the dialog is already closing when the
                // callback runs; with a null callback the button just closes it.
                d.dismiss();
                if (callback != null) {
                    callback.onCancel(tag);
                }
            }
        });
        dialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm(Dialog d, View view) {
                d.dismiss();
                if (callback != null) {
                    callback.onConfirm(tag);
                }
            }
        });
        dialog.setParams(builder);
        return dialog;
    }

    /**
     * Like create, with the confirm button in the warning colour.
     */
    public static CommonDialog createWarning(Context context, String message, String tag, DialogCallback callback) {
        CommonDialog dialog = create(context, message, tag, callback);
        // Runs after create has called setParams, so this colour replaces any confirm colour set
        // there.
        dialog.confirmView.setTextColor(context.getResources().getColor(R.color.common_dialog_warning));
        return dialog;
    }

    public void showDialog() {
        show();
    }

    public void hideDialog() {
        dismiss();
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface ConfirmListener {
        //确定
        void onConfirm(Dialog dialog, View view);
    }

    public interface CancelListener {
        //取消
        void onCancel(Dialog dialog, View view);
    }

    /**
     * Invoked as onDismiss2, which forwards to onDismissed and then onDismiss; overriding one
     * level cuts off the levels below it.
     */
    public interface DismissListener {
        //dismiss回调; callers override one of the three forms
        default void onDismiss2() {
            onDismissed();
        }

        default void onDismissed() {
            onDismiss();
        }

        default void onDismiss() {
        }
    }

    /**
     * Button callback of the Builder's button setters; callers override onClick or onButtonClick.
     */
    public interface DialogButtonListener {
        default void onClick(Dialog dialog, View view) {
            onButtonClick(dialog, view);
        }

        default void onButtonClick(Dialog dialog, View view) {
        }
    }

    /**
     * Cancel-button callback; callers override onClick or onNegativeClick.
     */
    public interface NegativeListener {
        default void onClick(Dialog dialog, View view) {
            onNegativeClick(dialog, view);
        }

        default void onNegativeClick(Dialog dialog, View view) {
        }
    }

    /**
     * Adds nothing to NegativeListener and can be passed wherever one is taken.
     */
    public interface OnNegativeClickListener extends NegativeListener {
    }

    /**
     * Adds nothing to DialogButtonListener and can be passed wherever one is taken.
     */
    public interface OnPositiveClickListener extends DialogButtonListener {
    }

    /**
     * Callback of the create(...) dialogs; gets the tag given to create. Confirm is the right
     * button, cancel the left one.
     */
    public interface DialogCallback {
        /**
         * Unless overridden, confirm reaches onRightClick and cancel reaches onLeftClick, so
         * implementers may override either name of each pair.
         */
        default void onConfirm(String tag) {
            onRightClick(tag);
        }

        default void onRightClick(String tag) {
        }

        default void onCancel(String tag) {
            onLeftClick(tag);
        }

        default void onLeftClick(String tag) {
        }
    }

}
