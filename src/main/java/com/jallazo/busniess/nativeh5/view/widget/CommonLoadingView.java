/*
 * A white overlay with two children, a centred spinner and a full-size error text. showLoading and
 * showError each show the overlay with exactly one of the two, and hideLoading hides the whole
 * overlay. Taps on the error text go to the listener, if one is set.
 */
package com.jallazo.busniess.nativeh5.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xyz.wocwoc.R;

/**
 * Covers a web page while it loads (a spinner) or after it failed (a tap-to-retry text).
 */
public class CommonLoadingView extends FrameLayout {

    public interface OnErrorClickListener {
        void onErrorClick();
    }

    private final ProgressBar progressBar;
    private final TextView errorText;
    private OnErrorClickListener errorClickListener;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The overlay is opaque, so the page beneath does not show through while it loads or after
        // it fails.
        setBackgroundColor(Color.WHITE);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorText = new TextView(context);
        errorText.setText(R.string.common_load_failed);
        errorText.setTextColor(Color.GRAY);
        errorText.setGravity(Gravity.CENTER);
        // The error text fills the whole view, so in the error state a tap anywhere on the overlay
        // counts as a retry.
        addView(errorText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        errorText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after construction still gets
                // the taps.
                if (errorClickListener != null) {
                    errorClickListener.onErrorClick();
                }
            }
        });
    }

    public void setOnErrorClickListener(OnErrorClickListener listener) {
        errorClickListener = listener;
    }

    /**
     * Both children are visible right after construction; calling this or showError is what picks
     * one.
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        errorText.setVisibility(GONE);
    }

    public void showError() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        errorText.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        // Only the overlay is hidden; the children keep their last visibility, and the next show
        // call sets them again.
        setVisibility(GONE);
    }
}
