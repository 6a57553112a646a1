/*
 * Shows a full-screen dialog anchored at the bottom that holds a CommonInputView for typing and
 * sending a comment. A caller passes a MessageSender to showInput, which opens either the keyboard
 * or the emoji panel and then shows the dialog. Pressing a key before the input method handles it,
 * or tapping the outside background, dismisses it. Dismissal hides the soft keyboard and tells an
 * optional PanelCallback, and the dismiss listener resets the input view's keyboard tracking so
 * each showing starts fresh.
 */
package com.jallazo.busniess.input.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.input.listener.MessageSender;
import com.jallazo.busniess.input.listener.PanelCallback;
import com.jallazo.busniess.input.widget.CommonInputView;
import com.jallazo.busniess.input.widget.EventPreImeRelativeLayout;

public class CommentDialog extends BaseDialog {
    private EventPreImeRelativeLayout rootLayout;
    private CommonInputView inputView;
    private View outsideBg;
    private MessageSender comment;
    private PanelCallback panelCallback;

    /**
     * Consumes every key event that reaches the root before the input method, such as back, and
     * dismisses the dialog, so the event never reaches the editor.
     */
    private EventPreImeRelativeLayout.KeyPreImeListener keyListener = new EventPreImeRelativeLayout.KeyPreImeListener() {
        @Override
        public boolean onKeyPreIme(KeyEvent event) {
            dismiss();
            return true;
        }
    };

    public CommentDialog(@NonNull Activity context)
    {
        super(context, R.style.DimDialog);
        initViews();
    }


    private void initViews()
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_comment, null);
        setContentView(view);
        configureWindow();
        rootLayout = (EventPreImeRelativeLayout) findViewById(R.id.layout_root);
        inputView = (CommonInputView) findViewById(R.id.input_view);
        outsideBg = (View) findViewById(R.id.outside_bg);
        rootLayout.setEventPreImeRelativeLayoutListener(keyListener);
        // Runs after both dismiss and resetAndDismiss, so the input view's keyboard observer is
        // rebuilt whichever path closes the dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                inputView.reset();
            }
        });
        outsideBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDialog.this.dismiss();
            }
        });
        // Forwards the input view's panel-opened event to the PanelCallback; until
        // setPanelCallback is called the event is dropped.
        inputView.setEmojiPanelChange(new CommonInputView.EmojiPanelListener() {
            @Override
            public void onEmojiPanelChanged() {
                if(panelCallback != null){
                    panelCallback.onEmojiPanelChanged();
                }
            }
        });
    }

    public void setAtText(String text) {
        inputView.setAtText(text);
    }

    public void setInputMsg(String text) {
        inputView.setInputMsg(text);
    }

    public String getInputMsg() {
        return inputView.getInputMsg();
    }

    /**
     * Makes the window fill the screen with its content at the bottom, then applies the bottom
     * slide animation style.
     */
    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(windowParams);

            window = getWindow();
            windowParams = window.getAttributes();
            window.setWindowAnimations(R.style.CommentDialogAnimBottom);
            window.setAttributes(windowParams);
        }
    }

    /**
     * Closes without hiding the keyboard or notifying the PanelCallback, but still clears the
     * shared emoji-panel flag.
     */
    public void resetAndDismiss() {
        inputView.emojiPanelShown = false;
        super.dismiss();
    }

    /**
     * The keyboard is hidden only when some view in the dialog has focus, because the window token
     * comes from that view; the emoji-panel flag is cleared here only when a PanelCallback is set.
     */
    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if(panelCallback != null){
            inputView.emojiPanelShown = false;
            panelCallback.onDismissed();
        }
        super.dismiss();
    }



    /**
     * Defaults to clearing after each send and to the keyboard path (lastEmojiState 1).
     */
    public void showInput(MessageSender comment) {
        showInput(comment, true);
    }

    public void showInput(MessageSender comment, boolean shouldClear) {
        showInput(comment, shouldClear, 1);
    }

    /**
     * A lastEmojiState of 0 opens the emoji panel by simulating an emoji-button click; any other
     * value sets resize mode, so the window shrinks above the keyboard, and requests the keyboard.
     * Any exception is printed and swallowed, and if it occurs before show() the dialog stays
     * hidden.
     */
    public void showInput(MessageSender comment, boolean shouldClear, int lastEmojiState) {
        try{
            this.comment = comment;
            inputView.setSendListener(comment, shouldClear);
            if (lastEmojiState == 0)
            {
                // 点击的是emoji按钮
                inputView.clickEmojiButton ();
            }
            else
            {
                Window window = getWindow();
                if (window != null)
                {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
                inputView.showKeyboard();
            }
            show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setPanelCallback(PanelCallback panelCallback) {
        this.panelCallback = panelCallback;
    }
}
