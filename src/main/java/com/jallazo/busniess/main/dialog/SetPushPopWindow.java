/*
 * Inflates its bar layout into itself and sets its visibility in updateVisibility from the closed
 * flag and the current notification state. That state is read only at construction and on close,
 * so the bar reacts to a change made in settings only when updateVisibility is called again.
 */
package com.jallazo.busniess.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jallazo.business.ui.NotificationUtils;
import com.xyz.wocwoc.R;

/**
 * The bar over the conversation list that asks to turn on notifications. It shows while they are
 * off, until the user closes it.
 */
public class SetPushPopWindow extends LinearLayout {

    /**
     * Set only by the close button and never reset, so once closed the bar stays gone for the life
     * of this view.
     */
    private boolean closed;

    public SetPushPopWindow(Context context) {
        this(context, null);
    }

    public SetPushPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.main_set_push_pop, this);
        findViewById(R.id.tv_push_open).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open only when the view sits in an Activity; in any other context the
                // tap does nothing.
                if (getContext() instanceof Activity) {
                    NotificationUtils.openNotificationSettings((Activity) getContext());
                }
            }
        });
        findViewById(R.id.iv_push_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closed = true;
                updateVisibility();
            }
        });
        updateVisibility();
    }

    public void updateVisibility() {
        boolean show = !closed && !NotificationUtils.areNotificationsEnabled(getContext());
        setVisibility(show ? VISIBLE : GONE);
    }
}
