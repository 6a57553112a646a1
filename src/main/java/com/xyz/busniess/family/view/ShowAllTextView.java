/*
 * TextView that cuts its text to a maximum number of lines and colors the last three characters of
 * the result. setMyText sets the full text and posts applyEllipsis, so the cut happens once
 * getLineCount and getLayout reflect the laid-out width. With maxShowLines at 0 (the default), or
 * text that already fits, the text is only re-set as a plain SpannableString. setMaxShowLines must
 * be called before the posted step runs for the limit to apply.
 */
package com.xyz.busniess.family.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShowAllTextView extends AppCompatTextView  {

    // 最大的显示行数
    private int maxShowLines = 0;

    public ShowAllTextView(Context context) {
        super(context);
    }

    public ShowAllTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyText(CharSequence text) {
        super.setText(text);
        // Deferred so that the layout exists. A null layout would throw, and the catch in
        // applyEllipsis would absorb that.
        post(new Runnable() {
            @Override
            public void run() {
                applyEllipsis();
            }
        });
    }

    public void setMyText(int text) {
        // The resource id is resolved to a CharSequence, so styled resource text keeps its spans
        // until applyEllipsis.
        CharSequence ch = getContext().getResources().getText(text);
        setMyText(ch);
    }

    /**
     * 按最大行数截断文本，并在尾部追加着色的后缀
     */
    private void applyEllipsis() {
        try {
            // For example, a limit of 2 on text wrapping to 4 lines takes the cut path, while text
            // wrapping to 2 lines takes the else branch.
            if (maxShowLines > 0 && maxShowLines < getLineCount()) {
                String s = "";
                // 获取超出长度的尾标计算出长度，动态改变
                int wordWidth = measureTextWidth(getPaint(), s);
                // If the last kept line plus the suffix width reaches the layout width, 4
                // characters are dropped: a line ending at index 50 keeps indices 0 to 45. The
                // check is then repeated on the layout after that first cut, cutting to 3 before
                // that line's end.
                if ((getLayout().getLineRight(maxShowLines - 1) + wordWidth) >= getLayout().getWidth()) {
                    setText(getText().subSequence(0, getLayout().getLineEnd(maxShowLines - 1) - 4));
                    if ((getLayout().getLineRight(maxShowLines - 1) + wordWidth) >= getLayout().getWidth()) {
                        setText(getText().subSequence(0, getLayout().getLineEnd(maxShowLines - 1) - 3));
                    }
                } else {
                    // Otherwise the text keeps everything through the end of line maxShowLines-1,
                    // for example the first 50 characters when that line ends at 50.
                    setText(getText().subSequence(0, getLayout().getLineEnd(maxShowLines - 1)));
                }
                // Removing a trailing newline keeps the colored tail on the last kept line.
                if (getText().toString().endsWith("\n") && getText().length() >= 1) {
                    setText(getText().subSequence(0, getText().length() - 1));
                }
                SpannableString spannableString = new SpannableString(getText().toString() + "");
                // The span covers the last three characters in opaque color. A result shorter than
                // three characters makes setSpan throw, which the catch absorbs.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEB822")),
                        spannableString.length() - 3, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                setText(spannableString);
            } else {
                // Re-wrapping as a plain string drops any spans from styled input.
                setText(new SpannableString(getText().toString()));
            }
        } catch (Exception e) {
            // Any exception leaves the text in whatever state the last setText produced.
            e.printStackTrace();
        }
    }

    /**
     * 测量字体长度
     */
    private int measureTextWidth(Paint paint, String str) {
        float[] widths = new float[str.length()];
        // 返回字符串的字体度量数组每个字符长度的宽度
        paint.getTextWidths(str, widths);
        int w = 0;
        // The compound += truncates to int at each step: widths 3.6 and 4.7 give 3, then (int)(3 +
        // 4.7) = 7.
        for (float width : widths) {
            w += width;
        }
        return w;
    }

    /**
     * 得到最大展示的行数，设置最初最大展示的行数
     */
    public int getMaxShowLines() {
        return maxShowLines;
    }

    /**
     * Does not re-cut the current text; it takes effect at the next setMyText.
     */
    public void setMaxShowLines(int maxShowLines) {
        this.maxShowLines = maxShowLines;
    }

}
