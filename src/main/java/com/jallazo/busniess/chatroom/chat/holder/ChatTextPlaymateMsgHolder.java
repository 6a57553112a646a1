/*
 * Binds a plain text chat message. The avatar and bubble are placed on the end or start side by
 * msg.isSelf(), the sender's head image and frame go to headFrameView, and data's "content" string
 * becomes the bubble text, which a long press offers for copying through openCopyPopup.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.view.View;
import android.widget.RelativeLayout;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;

public class ChatTextPlaymateMsgHolder extends ChatBaseMsgHolder {
    private final HeadFrameView headFrameView;

    public ChatTextPlaymateMsgHolder(View itemView) {
        super(itemView);
        headFrameView = itemView.findViewById(R.id.iv_user_icon);
    }

    public static ChatTextPlaymateMsgHolder create(View view) {
        return new ChatTextPlaymateMsgHolder(view);
    }

    @Override
    public void bindMessage(ChatMessage msg, int position) {
        super.bindMessage(msg, position);
        try {
            RelativeLayout.LayoutParams contentViewLp = (RelativeLayout.LayoutParams) msgText.getLayoutParams();
            RelativeLayout.LayoutParams headLp = (RelativeLayout.LayoutParams) headFrameView.getLayoutParams();
            // As in the gift holder, each branch removes the rule the other adds, so a recycled
            // view never keeps both START_OF and END_OF.
            if (msg.isSelf()) {
                headLp.addRule(RelativeLayout.ALIGN_PARENT_END);
                contentViewLp.removeRule(RelativeLayout.END_OF);
                contentViewLp.addRule(RelativeLayout.START_OF, R.id.iv_user_icon);
                msgText.setBackgroundResource(R.drawable.bg_im_self_1ad9e7ff_radius_12);
            } else {
                headLp.removeRule(RelativeLayout.ALIGN_PARENT_END);
                contentViewLp.removeRule(RelativeLayout.START_OF);
                contentViewLp.addRule(RelativeLayout.END_OF, R.id.iv_user_icon);
                msgText.setBackgroundResource(R.drawable.bg_im_other_1ad9e7ff_radius_12);
            }

            String headImage = sendUserInfo.optString("headImage");
            String headFrame = sendUserInfo.optString("headFrame");

            headFrameView.setDynamicStyle(headImage, headFrame, 33);
            final String content = data.optString("content");

            msgText.setText(content);
            // The listener is replaced on every bind, so it always copies the latest content;
            // returning true consumes the long press.
            msgText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    openCopyPopup(msgText, content);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
