/*
 * A text view that, once laid out, cuts its text to a set number of lines and colours the last
 * three characters of the result. setMyText sets the text and posts trimToMaxLines so that it runs
 * after layout, when getLayout and getLineCount hold real values; plain setText skips trimming.
 * maxShowLines is read when the posted task runs, so setting it before that moment is enough. At
 * the default of 0, trimming only rebuilds the text as a plain SpannableString.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShowAllTextView extends AppCompatTextView {
    private int maxShowLines = 0;

    public ShowAllTextView(Context context) {
        super(context);
    }


    public ShowAllTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyText(CharSequence ss) {
        super.setText(ss);
        post(new Runnable() {
            @Override
            public void run() {
                trimToMaxLines();
            }
        });
    }

    public void setMyText(int resId) {
        setMyText(getContext().getResources().getText(resId));
    }

    private void trimToMaxLines() {
        try {
            // Example: maxShowLines 2 and a four-line layout whose second line ends at offset 50.
            // If that line's right edge plus the suffix width reaches the layout width, the text
            // is cut to 46 characters, and a second check can cut it again to 3 less than the new
            // line end. Otherwise it is cut to 50.
            if (maxShowLines > 0 && maxShowLines < getLineCount()) {
                CharSequence suffix = "";
                int suffixWidth = measureTextWidth(getPaint(), suffix.toString());
                if ((getLayout().getLineRight(maxShowLines - 1) + suffixWidth) >= getLayout().getWidth()) {
                    setText(getText().subSequence(0, getLayout().getLineEnd(maxShowLines - 1) - 4));
                    if ((getLayout().getLineRight(maxShowLines - 1) + suffixWidth) >= getLayout().getWidth()) {
                        setText(getText().subSequence(0, getLayout().getLineEnd(maxShowLines - 1) - 3));
                    }
                } else {
                    setText(getText().subSequence(0, getLayout().getLineEnd(maxShowLines - 1)));
                }
                // A line end can include its newline, so a trailing newline is dropped before
                // colouring.
                if (getText().toString().endsWith("\n") && getText().length() >= 1) {
                    CharSequence cs = getText().subSequence(0, getText().length() - 1);
                    setText(cs);
                }
                SpannableString ss = new SpannableString(getText().toString() + "");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFFEB822"));
                // Needs at least three characters. Shorter text makes setSpan throw, and the catch
                // below swallows that, leaving the cut text uncoloured.
                ss.setSpan(colorSpan, ss.length() - 3, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                setText(ss);
            } else {
                // Rebuilding from toString drops any spans the text carried and keeps only its
                // characters.
                setText(new SpannableString(getText().toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each width is truncated as it is added, because int += float casts the sum back to int:
     * widths 3.6 and 3.6 give 3 and then 6, not 7.
     */
    private int measureTextWidth(Paint paint, String text) {
        float[] widths = new float[text.length()];
        paint.getTextWidths(text, widths);
        int textWidth = 0;
        for (float w : widths) {
            textWidth += w;
        }
        return textWidth;
    }

    public int getMaxShowLines() {
        return maxShowLines;
    }

    public void setMaxShowLines(int maxShowLines) {
        this.maxShowLines = maxShowLines;
    }
}
