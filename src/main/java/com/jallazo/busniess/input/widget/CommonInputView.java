/*
 * Combines a chat text box, an emoji toggle button, a send button and an emoji grid panel into one
 * input bar. emojiState records the mode the user chose, while keyboardVisible follows the
 * KeyboardHeightObserver callbacks. When the panel is chosen while the keyboard is still up, the
 * panel waits until the keyboard is reported hidden, so it does not appear under a visible
 * keyboard. Text is capped at 240 characters with newlines turned into spaces, and emoji codes are
 * re-rendered after each edit. The send button is shown only while there is text, and sending does
 * nothing until setSendListener is called.
 */
package com.jallazo.busniess.input.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.widget.CustomChatEditText;
import com.jallazo.busniess.im.face.Emoji;
import com.jallazo.busniess.im.face.EmojiTextHelper;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.menu.CustomFaceFragment;
import com.jallazo.busniess.input.listener.MessageSender;
import com.jallazo.common.keyboard.KeyboardHeightObserver;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.Random;

public class CommonInputView extends LinearLayout implements View.OnClickListener, KeyboardHeightObserver.KeyboardHeightListener {
    private CustomChatEditText editText;
    private ImageView emojiButton;
    public CustomFaceView faceView;
    private TextView sendButton;
    private LinearLayout inputRoot;
    private LinearLayout writePostLayout;
    private boolean keyboardVisible;
    private int emojiState;//0: 键盘 2: 表情面板 -1: 均未显示
    private KeyboardHeightObserver keyboardHelper;
    /**
     * The text captured just before each edit; afterTextChanged compares against it to skip
     * re-rendering when the string is unchanged.
     */
    private String lastText;

    private MessageSender sendListener;
    private boolean clearAfterSend;
    public EmojiPanelListener emojiPanelListener;
    /**
     * Static, so every instance shares one value; it is set when the panel opens or appears after
     * the keyboard hides, and cleared when the panel closes.
     */
    public static boolean emojiPanelShown = false;

    /**
     * Without a listener, neither the send button nor the special emoji does anything;
     * shouldClearAfterSend empties the box and closes the keyboard and panel after each send.
     */
    public void setSendListener(MessageSender listener, boolean shouldClearAfterSend) {
        sendListener = listener;
        clearAfterSend = shouldClearAfterSend;
    }
    public CommonInputView(Context context) {
        super(context);
        initView(context);
    }

    public CommonInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Runs msg through the emoji renderer and puts the cursor at the end, capped at 240 to match
     * the length filter; a 300-character msg leaves the cursor at 240. A null msg throws inside
     * the try and is only printed.
     */
    public void setInputMsg(String msg){
        try{
            EmojiTextHelper.setEmojiText(editText , msg, false);
            if(msg.length() > 240){
                editText.setSelection(240);
            }else{
                editText.setSelection(msg.length());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Returns an empty string rather than null when the editor or its text is missing.
     */
    public String getInputMsg(){
        return (editText == null || editText.getText() == null) ? "" : editText.getText().toString();
    }
    public void setAtText(String text) {
        editText.insertAtText("@",text);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * releaseKeyboardHelper always nulls the field, so every call creates a fresh observer on
     * inputRoot, and the old one stops reporting to this view.
     */
    private void resetKeyboardHelper()
    {
        releaseKeyboardHelper();
        if (keyboardHelper == null)
        {
            keyboardHelper = new KeyboardHeightObserver(inputRoot);
            keyboardHelper.setListener(this);
        }
    }

    private void releaseKeyboardHelper()
    {
        if (keyboardHelper != null)
        {
            keyboardHelper.setListener(null);
        }
        keyboardHelper = null;
    }

    private void initView(Context context)
    {
        inflate(context, R.layout.common_input_view, this);
        editText = (CustomChatEditText) findViewById(R.id.et_comment);
        emojiButton = (ImageView) findViewById(R.id.im_emoji);
        faceView = (CustomFaceView) findViewById(R.id.face_view);
        sendButton = (TextView) findViewById(R.id.send_btn);
        inputRoot = (LinearLayout) findViewById(R.id.ll_input_root);
        writePostLayout = (LinearLayout) findViewById(R.id.layout_write_post);
        emojiButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        int radius = DensityUtils.dipToPx(16);
        // White background whose first four corner-radius values are 16dp and whose last four are
        // zero.
        GradientDrawable drawable = DrawableUtils.createShapeDrawable(Color.parseColor("#FFFFFF"), new float[]{radius, radius, radius, radius, 0,0,0,0},0xff);
        writePostLayout.setBackground(drawable);

        faceView.setInputText(editText.getText().toString());

        faceView.setListener(new CustomFaceFragment.FaceListener() {
            @Override
            public void onEmojiSelected(Emoji item) {
                if(item == null){
                    return;
                }
                // This one code is not inserted: it sends at once a random entry from the
                // emoji_filter_webp array. With three entries, nextInt(3) yields 0, 1 or 2.
                if(TextUtils.equals(item.getFilter(), "[猜拳]")){
                    if(sendListener != null){
                        String[] arr = ResourceUtils.getStringArray2(R.array.emoji_filter_webp);
                        Random random = new Random();
                        int  position = random.nextInt(arr.length);
                        String finalUrl = arr[position];
                        sendListener.onSend(finalUrl);
                        if(clearAfterSend){
                            clearInput();
                        }
                    }
                }else{
                    // Inserts the emoji's code at the cursor, then runs the whole text through the
                    // emoji helper again.
                    int selection = editText.getSelectionStart();
                    String codeStr = item.getFilter();
                    Editable editable = editText.getText();
                    editable.insert(selection, codeStr);
                    EmojiTextHelper.setEmojiText(editText, editable.toString(),true);
                }
            }

            @Override
            public void onSeriesFaceSelected(SeriesFace entity) {
            }

            @Override
            public void onClearClick() {
                int index = editText.getSelectionStart();
                Editable editable = editText.getText();
                // 删除Emoji
                if (index <= 0)
                {
                    return;
                }
                // Removes a whole emoji code in one press. When the character before the cursor is
                // ']', the loop scans back only to the nearest '[' and deletes that span if the
                // helper recognises it. For "a[xy]" with the cursor at 5, the scan stops at 1 and
                // checks "[xy]": if that is an emoji code only "a" remains, otherwise just the ']'
                // is removed.
                char c = editable.charAt(index - 1);
                boolean flag = false;
                if (c == ']')
                {
                    for (int i = index - 2; i >= 0; i -= 1)
                    {
                        if (editable.charAt(i) != '[')
                        {
                            continue;
                        }
                        if (EmojiTextHelper.isEmoji(editable.subSequence(i, index).toString()))
                        {
                            editable.delete(i, index);
                            flag = true;
                        }
                        break;
                    }
                }
                if (flag == false)
                {
                    editable.delete(index - 1, index);
                }
            }
        });
        // Any touch asks for the keyboard and closes the panel; returning false still lets the
        // editor handle the touch itself, such as placing the cursor.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard();
                return false;
            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the send button and re-renders emoji codes only when the
                // string differs from lastText; empty text hides the button. In both cases the
                // panel's delete icon is updated.
                if (s != null && !TextUtils.isEmpty(s.toString()))
                {
                    sendButton.setVisibility(VISIBLE);
                    //输入框语句显示表情
                    if (!TextUtils.equals(lastText, editText.getText().toString()))
                    {
                        EmojiTextHelper.setEmojiText(editText, editText.getText().toString(), true);
                    }
                }
                else
                {
                    sendButton.setVisibility(GONE);
                }
                faceView.setInputText(s.toString());
            }
        });
        // Runs before the length filter: newlines in typed or pasted text become spaces, so "a\nb"
        // is stored as "a b", and returning null accepts input unchanged.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(source.toString().contains("\n")){//不允许输入回车 变成空格
                    return source.toString().replace("\n"," ");
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[] { filter , new InputFilter.LengthFilter(240) });
        resetKeyboardHelper();
    }

   /**
    * Acts only when the keyboard is reported hidden or the panel is open. It records keyboard
    * mode, hides the panel, resets the emoji icon and requests the soft keyboard. When the
    * keyboard is already up and the panel is closed, it does nothing.
    */
   public void showKeyboard(){
       if(!keyboardVisible || faceView.getVisibility() == View.VISIBLE){
           emojiState = 0;
           faceView.setVisibility(GONE);
           emojiButton.setImageResource(R.drawable.im_ic_emoji);
           editText.requestFocus();
           InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
           manager.showSoftInput(editText , 0);
       }
   }
   /**
    * Does nothing unless the observer reports the keyboard visible, so in any other case the panel
    * is left as it is.
    */
   public void hideKeyboard(){
       if(keyboardVisible)
       {
           InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
           manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
           editText.clearFocus();
           faceView.setVisibility(GONE);
       }
   }

   /**
    * Simulates a user click, so it runs the same toggle as onClick.
    */
   public void clickEmojiButton(){
       if(emojiButton != null){
           emojiButton.performClick();
       }
   }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // From panel mode (2), it closes the panel, sets -1 and brings the keyboard back:
            // directly if the keyboard is still reported visible, or otherwise through
            // showKeyboard, which then sets 0. From any other mode it sets 2 and hides the
            // keyboard. The panel appears now only if the keyboard is already hidden; otherwise
            // onKeyboardHidden shows it later.
            case R.id.im_emoji:
            {
                if(emojiState == 2){
                    emojiState = -1;
                    faceView.setVisibility(GONE);
                    emojiButton.setImageResource(R.drawable.im_ic_emoji);
                    emojiPanelShown = false;
                    if(keyboardVisible){
                        editText.requestFocus();
                        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.showSoftInput(editText , 0);
                    }else{
                        showKeyboard();
                    }
                }else{
                    emojiState = 2;
                    emojiButton.setImageResource(R.drawable.im_ic_emoji_press);
                    hideKeyboard();
                    if (!keyboardVisible) {
                        faceView.setVisibility(VISIBLE);
                        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        editText.clearFocus();
                    }
                    if(emojiPanelListener != null){
                        emojiPanelListener.onEmojiPanelChanged();
                    }
                    emojiPanelShown = true;
                }
                break;
            }
            case R.id.send_btn:
            {
                if(sendListener != null){
                    sendListener.onSend(editText.getSendText());
                    if(clearAfterSend){
                        clearInput();
                    }
                }
                break;
            }
        }
    }

    /**
     * Setting -1 stops a later keyboard-hidden callback from reopening the panel; emptying the
     * text also hides the send button through the text watcher.
     */
    private void clearInput() {
            emojiState = -1;
            editText.setText("");
            faceView.setVisibility(GONE);
            emojiButton.setImageResource(R.drawable.im_ic_emoji);
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            editText.clearFocus();
    }

    @Override
    public void onKeyboardShown(int height) {
        keyboardVisible = true;
    }

    /**
     * Finishes the delayed part of opening the panel: in mode 2 the panel appears once the
     * keyboard is gone and the editor keeps focus; in any other mode the shared flag is cleared.
     */
    @Override
    public void onKeyboardHidden(int height) {
        keyboardVisible = false;
        if (emojiState == 2)
        {
            faceView.setVisibility(VISIBLE);
            editText.requestFocus();
            emojiPanelShown = true;
        }else{
            emojiPanelShown = false;
        }
    }

    /**
     * Hides the keyboard before forcing keyboardVisible to false, because hideKeyboard checks that
     * flag; then a new observer starts tracking from the hidden state.
     */
    public void reset() {
        releaseKeyboardHelper();
        hideKeyboard();
        keyboardVisible = false;
        resetKeyboardHelper();
    }

    public interface EmojiPanelListener{
        void onEmojiPanelChanged();
    }

    public void setEmojiPanelChange(EmojiPanelListener emojiPanelChange) {
        this.emojiPanelListener = emojiPanelChange;

    }

}
