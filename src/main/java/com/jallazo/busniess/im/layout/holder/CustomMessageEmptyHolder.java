/*
 * Base holder for custom messages that shows a time header above a content frame and inflates the
 * subclass's layout into that frame. The constructor calls initContent, which calls the subclass's
 * getLayoutId and findViews before the subclass constructor body runs. Subclass view fields
 * therefore must not have initializers, or those initializers would overwrite what findViews
 * assigned.
 */
package com.jallazo.busniess.im.layout.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.im.log.TimeFormatter;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.Date;

/**
 * 自定义消息 基类，显示时间并加载内容布局
 */
public abstract class CustomMessageEmptyHolder extends CustomMessageBaseHolder {
    public TextView timeView;
    public FrameLayout contentFrame;

    public CustomMessageEmptyHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        timeView = itemView.findViewById(R.id.chat_time_tv);
        contentFrame = itemView.findViewById(R.id.msg_content_fl);

        initContent();
    }

    private void inflateContent(int resId) {
        // Inflates only into an empty frame, so existing children are reused. findViews runs in
        // both cases.
        if (contentFrame.getChildCount() == 0) {
            View.inflate(itemView.getContext(), resId, contentFrame);
        }
        findViews();
    }

    private void initContent() {
        // A layout id of 0 inflates nothing and skips findViews.
        if (getLayoutId() != 0) {
            inflateContent(getLayoutId());
        }
    }

    //子类抽象方法
    public abstract int getLayoutId();

    public abstract void findViews();

    @Override
    public void bindData(ChatMessage data, int position) {
        timeView.setBackground(null);
        timeView.setTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.text_tips_color));

        // Positions 0 and 1 always show the time. Later positions show it only when the gap to the
        // previous message is at least 300 (seconds, given the *1000 below). For example, 1250
        // after 1000 gives 250, so the header is hidden. A null previous message leaves the
        // visibility unchanged.
        if (position > 1) {
            ChatMessage previousMessage = adapter.getMessage(position - 1);
            if (previousMessage != null) {
                long lastMessageTime = data.getTimestamp() - previousMessage.getTimestamp();
                if (lastMessageTime >= 300) {
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setVisibility(View.GONE);
                }
            }
        } else {
            timeView.setVisibility(View.VISIBLE);
        }

        String messageTime = TimeFormatter.formatChatTime(new Date(data.getTimestamp() * 1000));
        // An empty formatted time hides the header whatever the gap check decided.
        if (StringUtils.isEmpty(messageTime)) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setText(messageTime);
        }
    }
}
