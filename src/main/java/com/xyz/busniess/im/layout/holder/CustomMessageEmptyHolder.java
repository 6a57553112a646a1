/*
 * Lays out the shared frame of a chat row: a time label above a content frame that each subclass
 * fills. The constructor finds both views and, when getLayoutId() is non-zero, inflates that
 * layout into the frame and calls onBindContent() so the subclass can look up its own views. Both
 * abstract methods therefore run inside this constructor, before any field initializers in the
 * subclass. bindData then decides from the gap to the previous message, and from the formatted
 * text, whether the time label is shown.
 */
package com.xyz.busniess.im.layout.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xyz.business.utils.ResourceUtils;
import com.xyz.busniess.im.model.entity.ChatMessage;
import com.xyz.busniess.im.utils.DateTimeUtils;
import com.xyz.lib.common.utils.StringUtils;
import com.xyz.wocwoc.R;

import java.util.Date;

public abstract class CustomMessageEmptyHolder extends CustomMessageBaseHolder {

    public TextView timeView;
    public FrameLayout contentLayout;

    public CustomMessageEmptyHolder(View itemView) {
        super(itemView);

        timeView = itemView.findViewById(R.id.chat_time_tv);
        contentLayout = itemView.findViewById(R.id.msg_content_fl);

        setupContent();
    }

    /**
     * 加载消息内容
     */
    private void inflateContent(int layoutId) {
        // The frame is filled only while it has no children, so a second call cannot stack a
        // second copy of the layout.
        if (contentLayout.getChildCount() == 0) {
            View.inflate(itemView.getContext(), layoutId, contentLayout);
        }
        onBindContent();
    }

    private void setupContent() {
        // A layout id of zero means the subclass adds no content, and onBindContent() is then
        // never called.
        if (getLayoutId() != 0) {
            inflateContent(getLayoutId());
        }
    }


    @Override
    public void bindData(ChatMessage message, int position) {

        // The background and colour are reset on every bind, so a recycled row does not keep a
        // look set elsewhere.
        timeView.setBackground(null);
        timeView.setTextColor(ResourceUtils.getColor(R.color.text_tips_color));

        // Positions 0 and 1 always show the time. From position 2 on, the row is compared with the
        // row just above it.
        if (position > 1) {
            ChatMessage preMessage = adapter.getItem(position - 1);
            if (preMessage != null) {
                // Times are in seconds (see the *1000L below), so 300 is five minutes. For
                // example, times 1000 and 1299 differ by 299, so the label is hidden. If the
                // previous item is null, the visibility from the last binding is kept.
                if (message.getMsgTime() - preMessage.getMsgTime() >= 300) {
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    // 当前 Item 消息时间戳与前一个 Item 消息时间戳间隔太小，不显示
                    timeView.setVisibility(View.GONE);
                }
            }
        } else {
            // 列表第一条消息，需要显示时间戳。
            timeView.setVisibility(View.VISIBLE);
        }
        String timeString = DateTimeUtils.getTimeFormatText(new Date(message.getMsgTime() * 1000L));
        // Empty formatted text hides the label, even when the time gap asked for it to be shown.
        if (StringUtils.isEmpty(timeString)) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setText(timeString);
        }
    }


    public abstract int getLayoutId();

    public abstract void onBindContent();
}
