/*
 * ViewFlipper that keeps its own index of the shown child and reports it to an optional
 * OnFlipListener after each showNext.
 */
package com.jallazo.busniess.main.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class CustomViewFlipper extends ViewFlipper {

    /**
     * Starts at 0, and only showNext changes it, wrapping past the last child: with 3 children,
     * index 2 goes to 0.
     */
    private int displayedIndex = 0;
    private OnFlipListener callback;

    public CustomViewFlipper(Context context) {
        super(context);
    }

    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(OnFlipListener callback) {
        this.callback = callback;
    }

    @Override
    public void showNext() {
        super.showNext();
        displayedIndex++;
        if (displayedIndex >= getChildCount()) {
            displayedIndex = 0;
        }
        if (callback != null) {
            callback.onFlipped(displayedIndex);
        }
    }

    public interface OnFlipListener {
        void onFlipped(int position);
    }
}
