/*
 * Shows one line of text in a clipped frame and can slide it left to reveal text wider than the
 * frame. setTopDsc must run before startScroll, because scrolling uses the measured widths of the
 * text and the frame.
 */
package com.jallazo.busniess.playmate_calling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.ResourceUtils;

public class TopsDscTextContainer extends LinearLayout {
    private FrameLayout rootLayout;
    private TextView textView;

    public TopsDscTextContainer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TopsDscTextContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopsDscTextContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
       init(context);
    }

    private void init(Context context) {
       inflate(context, R.layout.tops_txt_container,this);
        rootLayout = findViewById(R.id.fr_root);
        setClipChildren(true);
        // A single TextView is created once and reused; setTopDsc detaches and adds it again for
        // each new text.
        textView = new TextView(context);
        textView.setSingleLine();
        textView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
        textView.setTextSize(14);
    }

    public void setTopDsc(String topDesc) {
        rootLayout.removeAllViews();
        textView.setTranslationX(0);
        textView.setText(topDesc);
        // Measuring with 0 specs (UNSPECIFIED) gives the text's natural width, which is then used
        // as the child's width with WRAP_CONTENT height (-2).
        textView.measure(0,0);
        rootLayout.addView(textView, textView.getMeasuredWidth(),-2);
    }

    public void startScroll(){
        // A negative difference is the overflow. For a 200px frame and 320px text it is -120, so
        // after a 1s delay the text slides 120px left over 1.5s.
        int differWidth = rootLayout.getMeasuredWidth() - textView.getMeasuredWidth();
        // Text that fits the frame is not animated.
        if(differWidth>=0){
            return;
        }
        textView.setTranslationX(0);
        textView.animate().translationX(differWidth).setDuration(1500).setStartDelay(1000).start();
    }

    public void stopScroll() {
        // Resets the translation so the text starts from its left edge again.
        textView.setTranslationX(0);
        textView.clearAnimation();
    }
}
