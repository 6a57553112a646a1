/*
 * Relative layout that lets a single listener intercept key events before the input method
 * receives them.
 */
package com.jallazo.busniess.input.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

//监听键盘输入框返回
public class EventPreImeRelativeLayout extends RelativeLayout {
    public interface KeyPreImeListener
    {
        /**
         * 处理键盘事件
         * @return true: 不再继续分发该键盘事件
         */
        boolean onKeyPreIme(KeyEvent keyEvent);
    }

    private KeyPreImeListener listener;

    public EventPreImeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EventPreImeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventPreImeRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // When a listener is set, its result is returned and the default pre-input-method dispatch
        // is skipped, even if the listener returns false; with no listener, normal dispatch runs.
        if (listener != null)
        {
            return listener.onKeyPreIme(event);
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Passing null turns the interception off.
     */
    public void setEventPreImeRelativeLayoutListener(KeyPreImeListener listener)
    {
        this.listener = listener;
    }
}
