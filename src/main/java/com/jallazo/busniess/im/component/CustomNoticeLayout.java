package com.jallazo.busniess.im.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;

public class CustomNoticeLayout extends LinearLayout {

    private TextView content, contentExtra;
    private ImageView ivExtra, image;

    private boolean keepVisible;

    public CustomNoticeLayout(Context context) {
        super(context);
        initView();
    }

    public CustomNoticeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomNoticeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.im_chat_custom_notice_layout, this);
        this.setOrientation(VERTICAL);

        content = findViewById(R.id.notice_content);
        contentExtra = findViewById(R.id.notice_content_extra);
        ivExtra = findViewById(R.id.iv_notice_extra);
        image = findViewById(R.id.notice_img);
    }

    public TextView getContent() {
        return content;

    }

    public TextView getContentExtra() {
        return contentExtra;
    }

    public ImageView getIvExtra() {
        return ivExtra;
    }

    public ImageView getImage() {
        return image;
    }

    public void setOnNoticeClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Override
    public void setVisibility(int visibility) {
        if (keepVisible) {
            super.setVisibility(VISIBLE);
        } else {
            super.setVisibility(visibility);
        }
    }
}
