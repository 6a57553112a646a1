/*
 * Number-only text field capped at FIGURES characters that forwards its edits to one optional
 * listener. The constructors chain down to the three-argument one, which sets the input type and
 * length filter and attaches a single TextWatcher. Every raw change is passed on, and a completion
 * call is added whenever the text reaches full length.
 */
package com.jallazo.busniess.youngster;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input of a FIGURES-digit code (e.g. a room password). The listener hears every change and,
 * once all digits are in, onComplete.
 */
public class VerificationCodeEditText extends AppCompatEditText {
    public static final int FIGURES = 4;

    private VerificationCodeEditText_Listeners.VerificationCodeListener listener;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style keeps the field styled like a plain EditText
        // when no style attribute is given.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter keeps the text at most FIGURES long, so reaching length FIGURES is the only
        // completion case checked below.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(FIGURES)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every change that leaves exactly FIGURES characters, for example a
                // setText with four digits, not just the first time the fourth digit is typed.
                if (listener != null && s.length() == FIGURES) {
                    listener.onComplete(s);
                }
            }
        });
    }

    /**
     * Passing null turns off both callbacks, because each check in the watcher skips the call when
     * no listener is set.
     */
    public void setOnVerificationCodeChangedListener(VerificationCodeEditText_Listeners.VerificationCodeListener listener) {
        this.listener = listener;
    }
}
