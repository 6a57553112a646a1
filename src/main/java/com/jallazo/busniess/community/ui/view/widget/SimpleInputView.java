/*
 * Coordinates the soft keyboard, an emoji panel and a visible-scope picker around an EditText
 * supplied by the host. bindInput attaches that EditText and a target view whose touches open or
 * close input. showKeyboard, the emoji button and closeInput move panelState between -1, 0 and 2
 * and switch the window's soft input mode between ADJUST_RESIZE and ADJUST_NOTHING. The
 * KeyboardLayout callback tracks whether the keyboard is showing, sizes the emoji panel to the
 * first keyboard height it sees, and closes input when the keyboard hides while panelState is 0.
 * The chosen ScopeBean is kept here and handed to VisibleScopeActivity.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.community.bean.ScopeBean;
import com.jallazo.busniess.community.ui.activity.VisibleScopeActivity;
import com.jallazo.busniess.im.face.Emoji;
import com.jallazo.busniess.im.face.EmojiTextHelper;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.menu.CustomFaceFragment;
import com.jallazo.busniess.input.widget.CustomFaceView;
import com.jallazo.busniess.main.dialog.PopupConfig;
import com.jallazo.common.keyboard.KeyboardLayout;

public class SimpleInputView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout writePostLayout;
    private ImageView emojiButton;
    private CustomFaceView faceView;
    private View inputTargetView;//键盘关联对象

    private EditText inputEdit;
    private TextView visibleScopeView;

    /**
     * Modes 1 and 2 both hide the scope and write-post views at bind time; only mode 2 shows the
     * write-post layout while the keyboard is open.
     */
    private int inputMode = 0;
    private KeyboardLayout keyboardLayout;
    private KeyboardLayout.OnKeyboardChangeListener keyboardListener;

    private int panelState = -1; //-1：关闭，0：keyboard open，2：emojiPanel open
    private boolean keyboardShowing;
    /**
     * Stays 0 until the keyboard first reports a nonzero height, and is fixed after that.
     */
    private int keyboardHeight;
    private ScopeBean visibleScope;

    public SimpleInputView(Context context) {
        // This constructor skips initDefaultScope, so getVisibleScope returns null until
        // setVisibleScope is called.
        super(context);
        initViews(context);
    }

    public SimpleInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        // Presets the default scope: id 1, named by the all_visible string.
        initDefaultScope();
    }

    private void initViews(Context context) {
        inflate(context, R.layout.simple_input_view, this);
        keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboard_layout);
        writePostLayout = (RelativeLayout) findViewById(R.id.layout_write_post);
        emojiButton = findViewById(R.id.im_emoji);
        faceView = findViewById(R.id.face_view);
        visibleScopeView = findViewById(R.id.visible_scope);
        // A placeholder until bindInput supplies the real EditText; the emoji callbacks always act
        // on whatever inputEdit is current.
        inputEdit = new EditText(context);
        emojiButton.setOnClickListener(this);
        visibleScopeView.setOnClickListener(this);
        faceView.setListener(new CustomFaceFragment.CustomFaceListener() {
            @Override
            public void onEmojiClick(Emoji emoji) {
                if (emoji == null) return;
                int cursor = inputEdit.getSelectionStart();
                Editable editable = inputEdit.getText();
                // Inserts the emoji's getFilter text at the cursor, then re-renders the whole text
                // through EmojiTextHelper.
                editable.insert(cursor, emoji.getFilter());
                EmojiTextHelper.setEmojiText(inputEdit, editable.toString(), true);
            }

            @Override
            public void onSeriesFaceClick(SeriesFace face) {
                //暂不处理
            }

            @Override
            public void onDelete() {
                int selection = inputEdit.getSelectionStart();
                Editable text = inputEdit.getText();
                if (selection > 0) {
                    boolean emoji = false;
                    //往前删除表情
                    if (text.charAt(selection - 1) == ']') {
                        for (int i = selection - 2; i >= 0; i--) {
                            if (text.charAt(i) == '[') {
                                if (EmojiTextHelper.isEmoji(text.subSequence(i, selection).toString())) {
                                    //是表情的话整体删除
                                    text.delete(i, selection);
                                    emoji = true;
                                }
                                // Only the nearest '[' is examined; the scan stops there either
                                // way.
                                break;
                            }
                        }
                    }

                    //往前删除文字
                    if (!emoji) {
                        text.delete(selection - 1, selection);
                    }
                }
            }
        });
        //键盘状态回调
        keyboardLayout.setKeyboardListener(new KeyboardLayout.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChanged(boolean isActive, int h) {
                keyboardShowing = isActive;
                if (isActive) {
                    //当键盘弹出时，
                    if (keyboardHeight == 0 && h != 0) {
                        //重置面板高度
                        keyboardHeight = h;
                        // Gives the emoji panel the keyboard's height, taken once on the first
                        // nonzero report.
                        LinearLayout.LayoutParams params = (LayoutParams) faceView.getLayoutParams();
                        params.height = keyboardHeight;
                        faceView.setLayoutParams(params);
                    }
                } else {
                    // When panelState is 2, the keyboard was hidden to show the emoji panel, which
                    // must stay open, so only state 0 closes input here.
                    if (panelState == 0) {
                        closeInput();
                    }
                }

                if (keyboardListener != null) {
                    keyboardListener.onKeyboardChanged(isActive, h);
                }
            }

        });

    }

    private void initDefaultScope() {
        visibleScope = new ScopeBean();
        visibleScope.setId(1);
        visibleScope.setName(ResourceUtils.getString(R.string.all_visible));
    }

    public void bindInput(int inputMode, View inputTargetView, EditText inputEditText, TextWatcher textWatcher) {
        // With a null EditText nothing is bound, which leaves inputTargetView null; showKeyboard
        // and closeInput need a bound target.
        if (inputEditText == null) return;

        this.inputMode = inputMode;
        if (this.inputMode == 1) {
            visibleScopeView.setVisibility(GONE);
            writePostLayout.setVisibility(GONE);
        } else if (this.inputMode == 2) {
            visibleScopeView.setVisibility(GONE);
            writePostLayout.setVisibility(GONE);
        }

        this.inputEdit = inputEditText;
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Returns false so the EditText still handles the touch itself, such as cursor
                    // placement and focus.
                    showKeyboard();
                }
                return false;
            }
        });
        inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checks only the key code, so both the down and the up event of a back press call
                // closeInput.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    closeInput();
                }
                return false;
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(charSequence, i, i1, i2);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(charSequence, i, i1, i2);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(editable);
                }
                // Runs after the host's watcher and passes the current text to the emoji panel.
                faceView.setInputText(editable.toString());
            }
        });

        this.inputTargetView = inputTargetView;
        if (this.inputTargetView == null) {
            // A detached placeholder, so later setVisibility and listener calls always have a
            // view.
            this.inputTargetView = new View(getContext());
        }
        this.inputTargetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press inside the EditText opens the keyboard when it is hidden; a press
                    // anywhere else on the target closes all input.
                    if (isTouchInside(inputEdit, event)) {
                        if (!keyboardShowing) {
                            showKeyboard();
                        }
                    } else {
                        closeInput();
                    }
                }

                return false;
            }
        });

    }

    private boolean isTouchInside(View view, MotionEvent event) {
        if (!(view instanceof EditText)) return false;
        boolean inside = false;
        int[] location = new int[]{0, 0};
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + view.getMeasuredHeight();
        int right = left + view.getMeasuredWidth();
        // Compares raw screen coordinates with the EditText's on-screen box. Edges count as
        // outside, and any view that is not an EditText gives false.
        if (event.getRawX() > left && event.getRawX() < right
                && event.getRawY() > top && event.getRawY() < bottom) {
            // 点击横坐标和纵坐标均在指定区域内
            inside = true;
        }
        return inside;
    }

    public void setKeyboardListener(KeyboardLayout.OnKeyboardChangeListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    //设置可见范围
    public void setVisibleScope(ScopeBean scope) {
        visibleScope = scope;
        visibleScopeView.setText(scope.getName());
        // Reopens input 250 ms after the new scope is applied; onClick closed input before
        // launching the picker.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                restoreInput();
            }
        }, 250);
    }

    public ScopeBean getVisibleScope() {
        return this.visibleScope;
    }


    private void showKeyboard() {
        // State 0 is set before the keyboard shows, so a later keyboard-hidden callback leads to
        // closeInput.
        panelState = 0;
        inputTargetView.setVisibility(VISIBLE);

        if (inputMode == 2) {
            writePostLayout.setVisibility(VISIBLE);
        }
        inputEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(inputEdit, 0);


        // The emoji panel is hidden and ADJUST_RESIZE restored only 250 ms later, so the panel
        // keeps its space while the keyboard is opening.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
                faceView.setVisibility(GONE);
                emojiButton.setImageResource(R.drawable.im_ic_emoji);
            }
        }, 250);
    }


    private void hideKeyboard() {
        // ADJUST_NOTHING is set first, so hiding the keyboard does not resize the window; the
        // emoji button path relies on this to show the panel in the keyboard's place.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        inputEdit.clearFocus();
    }

    /**
     * Restores resize mode and reopens the keyboard; setVisibleScope calls this after a delay.
     */
    public void restoreInput() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        showKeyboard();
    }

    /**
     * Resets panelState to -1, hides the keyboard, the emoji panel and the target view, and ends
     * with ADJUST_RESIZE so later keyboard use resizes the window again.
     */
    public void closeInput() {
        panelState = -1;
        emojiButton.setImageResource(R.drawable.im_ic_emoji);

        hideKeyboard();
        faceView.setVisibility(GONE);
        inputTargetView.setVisibility(GONE);

        if (inputMode == 2) {
            writePostLayout.setVisibility(GONE);
        }

        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_emoji) {
            // A second press while the emoji panel is open switches back to the keyboard.
            if (panelState == 2) {
                showKeyboard();
            } else {
                //关闭键盘
                panelState = 2;
                // Hides the keyboard under ADJUST_NOTHING, then shows the emoji panel and target
                // view; the keyboard-hidden callback then sees panelState 2 and does not close
                // input.
                hideKeyboard();
                inputTargetView.setVisibility(VISIBLE);
                faceView.setVisibility(VISIBLE);
                emojiButton.setImageResource(R.drawable.im_ic_emoji_press);
            }
        } else if (id == R.id.visible_scope) {
            // When showPopupIfNeeded returns true, the picker is not opened.
            boolean b = PopupConfig.showPopupIfNeeded("polling_bind_mobile_popup_post_article");
            if (b) {
                return;
            }
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                Intent intent = new Intent(activity, VisibleScopeActivity.class);
                intent.putExtra("key_visible_scope", visibleScope);
                // Uses request code 5 and passes the current scope under "key_visible_scope";
                // input is closed while the picker is shown.
                activity.startActivityForResult(intent, 5);
                closeInput();
            }
        }

    }
}
