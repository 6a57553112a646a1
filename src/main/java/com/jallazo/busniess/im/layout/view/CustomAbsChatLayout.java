/*
 * Inflates the chat skeleton into a vertical LinearLayout and hands its title bar, message list,
 * input area and CP view group to subclasses through protected fields. Typing signals come in
 * through the TypingListener that getTypingListener returns and go out to whichever TypingCallback
 * was set. A "1" reports typing started and schedules a stop after TYPING_TIMEOUT; any other value
 * reports a stop at once. Each signal first cancels the pending timeout, so only the most recent
 * "1" decides when the timed stop fires, and stopTyping ends the state directly.
 */
package com.jallazo.busniess.im.layout.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jallazo.busniess.im.input.CustomInputLayout;
import com.jallazo.busniess.im.message.CustomMessageLayout;
import com.jallazo.common.view.widget.TitleBar;
import com.xyz.wocwoc.R;

/**
 * 聊天界面骨架：标题栏、消息列表、输入区，以及对方“正在输入”的提示。
 */
public abstract class CustomAbsChatLayout extends LinearLayout {

    /**
     * A "typing" state with no news for this long ends by itself.
     */
    private static final long TYPING_TIMEOUT = 5000L;

    /**
     * The other side starts and stops typing.
     */
    public interface TypingCallback {
        void onTypingStarted();

        void onTypingStopped();
    }

    /**
     * Receives the other side's typing signal: "1" typing, "0" stopped.
     */
    public interface TypingListener {
        void onTyping(String typingParam);
    }

    protected TitleBar titleBar;
    protected CustomMessageLayout messageLayout;
    protected CustomInputLayout inputLayout;
    protected LinearLayout cpViewGroup;
    private TypingCallback typingCallback;

    /**
     * Posted on this view's message queue by the listener; it reports a stop only when no newer
     * signal removed it within TYPING_TIMEOUT.
     */
    private final Runnable typingTimeout = new Runnable() {
        @Override
        public void run() {
            if (typingCallback != null) {
                typingCallback.onTypingStopped();
            }
        }
    };

    private final TypingListener typingListener = new TypingListener() {
        @Override
        public void onTyping(String typingParam) {
            // Removing first means a repeated "1" restarts the window instead of stacking timers,
            // and a "0" keeps an old timer from reporting a second stop. This happens even when no
            // callback is set.
            removeCallbacks(typingTimeout);
            if (typingCallback == null) {
                return;
            }
            // TextUtils.equals accepts null, so null and any value other than "1" count as
            // stopped.
            if (TextUtils.equals("1", typingParam)) {
                typingCallback.onTypingStarted();
                // Example: "1" at 0 ms and again at 3000 ms removes the first timer, so the stop
                // fires at 8000 ms unless a "0" arrives sooner.
                postDelayed(typingTimeout, TYPING_TIMEOUT);
            } else {
                typingCallback.onTypingStopped();
            }
        }
    };

    public CustomAbsChatLayout(Context context) {
        this(context, null);
    }

    public CustomAbsChatLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomAbsChatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Must run before the lookups below; the subclass constructor uses these fields right
        // away, so each id has to exist in im_chat_layout.
        inflate(context, R.layout.im_chat_layout, this);
        titleBar = findViewById(R.id.chat_title_bar);
        messageLayout = findViewById(R.id.chat_message_layout);
        inputLayout = findViewById(R.id.chat_input_layout);
        cpViewGroup = findViewById(R.id.ll_chat_cp_views);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public CustomMessageLayout getMessageLayout() {
        return messageLayout;
    }

    public CustomInputLayout getInputLayout() {
        return inputLayout;
    }

    public void setTypingCallback(TypingCallback callback) {
        // Replaces any earlier callback; a timeout already pending reports to the new one.
        this.typingCallback = callback;
    }

    public TypingListener getTypingListener() {
        return typingListener;
    }

    public void scrollToBottom() {
        messageLayout.scrollToEnd();
    }

    /**
     * Ends a shown typing state and stops its timer.
     */
    protected void stopTyping() {
        // The callback is told about the stop even when no typing state was showing.
        removeCallbacks(typingTimeout);
        if (typingCallback != null) {
            typingCallback.onTypingStopped();
        }
    }
}
