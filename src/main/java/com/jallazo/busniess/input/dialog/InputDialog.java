/*
 * Wraps the dialog_input layout. Its CommonInputView sends through one MessageSender that passes
 * each text to whichever of inputListener and submitListener is set. Every showInput, setListener,
 * setSubmitListener, setOnSendListener and setInputListener variant ends in showInput. That call
 * replaces inputListener, rebinds the sender, chooses the emoji panel or the keyboard and calls
 * show, so setting a listener always opens the dialog. dismiss hides the keyboard, notifies
 * dialogListener and resets the input before closing the window.
 */
package com.jallazo.busniess.input.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.chatroom.widget.SelfGameCardKeyboardView;
import com.jallazo.busniess.input.listener.InputDialogListener;
import com.jallazo.busniess.input.listener.InputListener;
import com.jallazo.busniess.input.listener.InputSubmitListener;
import com.jallazo.busniess.input.listener.MessageSender;
import com.jallazo.busniess.input.widget.CommonInputView;
import com.jallazo.busniess.input.widget.EventPreImeRelativeLayout;
import com.xyz.wocwoc.R;

/**
 * Full-screen dialog with a CommonInputView at the bottom, optionally with the game-card keyboard
 * under it. Setting a send listener opens it with the keyboard up; a send clears the input and
 * goes to the listener, the dialog stays. Back, a tap above the input or a hidden keyboard (while
 * no emoji panel shows) close it.
 */
public class InputDialog extends BaseDialog {
    private CommonInputView inputView;
    private SelfGameCardKeyboardView gameCardKeyboard;
    private InputListener inputListener;
    private InputSubmitListener submitListener;
    private InputDialogListener dialogListener;
    /**
     * Created once per dialog and handed to the input view on every showInput. It reads both
     * listener fields at send time, so the listeners set most recently get the text, and both run
     * when both are set.
     */
    private final MessageSender sender = new MessageSender() {
        @Override
        public void onSend(String text) {
            if (inputListener != null) {
                inputListener.onSend(text);
            }
            if (submitListener != null) {
                submitListener.onSubmit(text);
            }
        }
    };

    public InputDialog(@NonNull Context context) {
        this(context, false, R.style.DimDialog);
    }

    public InputDialog(@NonNull Context context, boolean showGameCard, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_input);
        EventPreImeRelativeLayout rootLayout = findViewById(R.id.layout_root);
        inputView = findViewById(R.id.input_view);
        gameCardKeyboard = findViewById(R.id.game_card_keyboard);
        // The game-card view is always looked up. showGameCard only sets its visibility, which
        // refresh checks later.
        gameCardKeyboard.setVisibility(showGameCard ? View.VISIBLE : View.GONE);
        // Every event this listener receives closes the dialog and returns true to consume it.
        rootLayout.setEventPreImeRelativeLayoutListener(new EventPreImeRelativeLayout.KeyPreImeListener() {
            @Override
            public boolean onKeyPreIme(KeyEvent event) {
                dismiss();
                return true;
            }
        });
        findViewById(R.id.outside_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full-screen size with SOFT_INPUT_ADJUST_RESIZE lets the window shrink when the
            // keyboard opens, keeping the bottom input above it.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Sets the send listener and opens the dialog: lastEmojiState 0 with the emoji panel, any
     * other value with the keyboard. shouldClear empties the input after each send.
     */
    public void showInput(InputListener listener, boolean shouldClear, int lastEmojiState) {
        inputListener = listener;
        // shouldClear goes to the input view together with the sender, and decides whether the
        // text is emptied after each send.
        inputView.setSendListener(sender, shouldClear);
        // Example: the two-argument overload passes 1, so it opens with the keyboard. Only an
        // explicit 0 opens the emoji panel.
        if (lastEmojiState == 0) {
            inputView.clickEmojiButton();
        } else {
            inputView.showKeyboard();
        }
        show();
    }

    public void showInput(InputListener listener, boolean shouldClear) {
        showInput(listener, shouldClear, 1);
    }

    public void showInput(InputListener listener) {
        showInput(listener, true);
    }

    public void setListener(InputListener listener, boolean shouldClear, int lastEmojiState) {
        showInput(listener, shouldClear, lastEmojiState);
    }

    public void setListener(InputListener listener) {
        showInput(listener);
    }

    public void setSubmitListener(InputListener listener, boolean shouldClear) {
        showInput(listener, shouldClear);
    }

    public void setSubmitListener(InputListener listener) {
        showInput(listener);
    }

    public void setOnSendListener(InputListener listener) {
        showInput(listener);
    }

    public void setInputListener(InputListener listener) {
        showInput(listener);
    }

    public void setSubmitListener(InputSubmitListener listener) {
        submitListener = listener;
        // inputListener becomes null here, so only the submit listener receives sends until
        // another showInput sets one.
        showInput(null);
    }

    public void setDialogListener(InputDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public SelfGameCardKeyboardView getGameCardKeyboard() {
        return gameCardKeyboard;
    }

    /**
     * Reloads the game cards while their keyboard shows.
     */
    public void refresh() {
        // With showGameCard false the keyboard stays GONE, and refresh does nothing.
        if (gameCardKeyboard.getVisibility() == View.VISIBLE) {
            gameCardKeyboard.loadGameCard();
        }
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void setInputText(String text) {
        // null becomes "" before it reaches the input view.
        inputView.setInputMsg(text == null ? "" : text);
    }

    public void setText(String text) {
        setInputText(text);
    }

    public void setDraft(String draft) {
        setInputText(draft);
    }

    /**
     * Puts "@name " into the input.
     */
    public void setAtUser(String name) {
        inputView.setAtText(name);
    }

    public String getInputText() {
        return inputView.getInputMsg();
    }

    public String getText() {
        return getInputText();
    }

    public String getEditText() {
        return getInputText();
    }

    /**
     * The keyboard went down: the input is over unless the emoji panel took its place.
     */
    public void onKeyboardHidden() {
        // emojiPanelShown is a static flag on CommonInputView, shared by all input views. When the
        // panel replaced the keyboard the dialog stays open, and a call while the dialog is not
        // showing does nothing.
        if (isShowing() && !CommonInputView.emojiPanelShown) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // onShow runs only after the window has been shown.
        if (dialogListener != null) {
            dialogListener.onShow();
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the dialog window still holds focus.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // If nothing in the window holds focus, there is no token, and the hide request is
        // skipped.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
        // The input is reset on every close, including back and outside taps, so a draft must be
        // read with getInputText before dismissing.
        inputView.reset();
        super.dismiss();
    }
}
