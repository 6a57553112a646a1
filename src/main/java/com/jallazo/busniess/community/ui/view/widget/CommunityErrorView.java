/*
 * Error-state view inflated from community_error_view whose retry text forwards its clicks to an
 * ErrorClickListener.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;

public class CommunityErrorView extends LinearLayout {

    private TextView retryView;
    private ErrorClickListener listener;

    public CommunityErrorView(Context context) {
        super(context);
        init(context);
    }

    public CommunityErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommunityErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.community_error_view, this);
        retryView = findViewById(R.id.retry);
        // The handler reads the listener field at click time, so whichever listener was set last
        // is called, even if it was set after construction; with none set, the tap does nothing.
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setOnErrorClickListener(ErrorClickListener listener) {
        this.listener = listener;
    }

    public interface ErrorClickListener {
        void onClick(View v);
    }
}
