/*
 * Detects the soft keyboard by comparing the bottom of the Activity window's visible frame with
 * the first bottom recorded, and tracks whether the keyboard is shown and its last height. The
 * constructor registers a global layout listener. Each layout pass first skips readings that do
 * not change the shown state. Otherwise it marks the keyboard shown if the shrink exceeds a fifth
 * of the recorded bottom, and passes the raw difference to the listener. A context that is not an
 * Activity leaves the rects empty.
 */
package com.jallazo.common.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardLayout extends FrameLayout {

    public interface OnKeyboardChangeListener {
        void onKeyboardChanged(boolean show, int keyboardHeight);
    }

    private OnKeyboardChangeListener listener;
    private boolean keyboardShown = false;
    private int keyboardHeight = 0;

    public KeyboardLayout(Context context) {
        this(context, null, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
    }

    public void setKeyboardListener(OnKeyboardChangeListener keyboardChangeListener) {
        this.listener = keyboardChangeListener;
    }
    public OnKeyboardChangeListener getKeyboardListener() {
        return listener;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Cached first bottom; 0 means not yet read.
         */
        int bottom = 0;

        /**
         * The first non-zero result is cached for the life of the listener; with a context that is
         * not an Activity, bottom stays 0 and is read again on each call.
         */
        private int getBottom() {
            if (bottom > 0) {
                return bottom;
            }
            Rect rect = new Rect();
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            }
            bottom = rect.bottom;
            return bottom;
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            }
            int preKeyboardHeight = getBottom();
            // Skips when the bottom has not shrunk and the keyboard is already hidden, or has
            // shrunk and the keyboard is already shown.
            if ((preKeyboardHeight <= r.bottom && !isKeyboardShown()) || (preKeyboardHeight > r.bottom && isKeyboardShown())) {
                return;
            }
            int h = preKeyboardHeight - r.bottom;
            // Example: recorded bottom 2000, current 1200, h = 800 > 400, so shown. Returning to
            // 2000 gives h = 0, so hidden. A shrink of 100 gives show false with h = 100.
            boolean show = Math.abs(h) > (preKeyboardHeight / 5);
            if (show) {
                // The height is kept only while shown, so after hiding getKeyboardHeight still
                // returns the last shown value.
                keyboardHeight = h;
            }
            keyboardShown = show;
            if (listener != null) {
                listener.onKeyboardChanged(keyboardShown, h);
            }
        }
    }

}
