package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Combo count of a small gift banner, shown as "x N".
 */
public class NumberTickerView extends TextView {

    public NumberTickerView(Context context) {
        super(context);
    }

    public NumberTickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        setText("x" + number);
    }
}
