/*
 * Watches global layout passes on a root view and reports jumps of more than 200px as keyboard
 * shown or hidden. Two different readings are used. The Activity constructor reads the height of
 * the visible display frame, and also stores the detected height through KeyboardUtils. The View
 * constructor reads the root's on-screen y position and stores nothing. Both keep the last
 * accepted reading in keyboardHeight, which acts as the baseline for the next pass. Smaller
 * changes do not update it. The listener is read on every pass, so setListener can be called after
 * construction, but passes before that still move the baseline without notifying anyone.
 */
package com.jallazo.common.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jallazo.common.keyboard.util.KeyboardUtils;

/**
 * 监听键盘显示隐藏/活动界面
 */
public class KeyboardHeightObserver {
    private View rootView;

    /**
     * The first pass uses keyboardHeight == 0 as its 'no baseline yet' test, not baselineRecorded.
     */
    public KeyboardHeightObserver(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int currentHeight = r.height();
                if (keyboardHeight == 0) {
                    keyboardHeight = currentHeight;
                    return;
                }
                if (keyboardHeight == currentHeight) return ;
                // Example: baseline 2000, visible height 1200, a difference of 800 > 200, so
                // onKeyboardShown(800) is called, 800 is saved, and the baseline becomes 1200. A
                // later reading of 2000 gives onKeyboardHidden(800).
                if (keyboardHeight - currentHeight > 200) { // shown
                    if (listener != null) {
                        listener.onKeyboardShown(keyboardHeight - currentHeight);
                        // The save sits inside the listener check, so a height is stored only
                        // while a listener is set; it is stored on hide as well as on show.
                        KeyboardUtils.saveKeyboardHeight(keyboardHeight - currentHeight);//存储键盘高度
                    }
                    keyboardHeight = currentHeight;
                } else if (currentHeight - keyboardHeight > 200) { // hidden
                    if (listener != null) {
                        listener.onKeyboardHidden(currentHeight - keyboardHeight);
                        KeyboardUtils.saveKeyboardHeight(currentHeight - keyboardHeight);//存储键盘高度
                    }
                    keyboardHeight = currentHeight;
                }
            }
        });
    }

    private KeyboardHeightListener listener;
    /**
     * Holds the last accepted reading (a frame height or a y position), not a keyboard height.
     */
    int keyboardHeight;
    /**
     * Used only by the View constructor, which allows a baseline of 0, such as a root at y 0.
     */
    private boolean baselineRecorded;

    /**
     * Example: the root sits at y 0 and is pushed up to y -600. Then 0 - (-600) = 600 > 200, so
     * onKeyboardShown(600) is called and the baseline becomes -600.
     */
    public KeyboardHeightObserver(View root) {
        rootView = root;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                rootView.getLocationOnScreen(location);
                int currentHeight = location[1];

                // The first layout pass only records the baseline, whatever y it has.
                if (!baselineRecorded) {
                    baselineRecorded = true;
                    keyboardHeight = currentHeight;
                    return;
                }
                if (keyboardHeight == currentHeight) return ;
                if (keyboardHeight - currentHeight > 200) { // shown
                    if (listener != null) {
                        listener.onKeyboardShown(keyboardHeight - currentHeight);
                    }
                    keyboardHeight = currentHeight;
                } else if (currentHeight - keyboardHeight > 200) { // hidden
                    if (listener != null) {
                        listener.onKeyboardHidden(currentHeight - keyboardHeight);
                    }
                    keyboardHeight = currentHeight;
                }
            }
        });
    }

    public void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the positive pixel difference between the old and new readings.
     */
    public interface KeyboardHeightListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden(int keyboardHeight);
    }


}
