/*
 * Shows status tips such as recall notices as HTML text in a single TextView. For status 275,
 * bindData first rewrites the message's extra into a recall sentence. The tip is then rendered
 * only when the status, type or subtype is in the listed set.
 */
package com.xyz.busniess.im.layout.holder;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.xyz.business.util.ResourceUtils;
import com.xyz.busniess.im.model.message.ChatMessage;
import com.xyz.wocwoc.R;

/**
 * 状态提示 - 撤回等
 */
public class CustomMessageTipsHolder extends CustomMessageEmptyHolder {

    private TextView tipsView;

    public CustomMessageTipsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindContent() {
        tipsView = rootView.findViewById(R.id.chat_tips_tv);
    }

    @Override
    public void bindData(ChatMessage msg, int position) {
        // The base bind runs before the recall text is written into the message.
        super.bindData(msg, position);
        if(msg.getStatus() == 275){
            if(msg.isUserMessage()) {
                //用户撤回的消息通知
                if(msg.isSelf()){
                    // setExtra changes the message itself, so later binds of the same message
                    // render the rewritten text.
                    msg.setExtra(ResourceUtils.getString(R.string.im_str_withdraw_msg,"你"));
                }else {
                    String nickName = msg.getTimMessage().getNickName();
                    msg.setExtra(ResourceUtils.getString(R.string.im_str_withdraw_msg,
                            nickName == null ? null : Html.escapeHtml(nickName)));
                }
            }else{
                //服务通知消息
                msg.setExtra(ResourceUtils.getString(R.string.im_str_admin_withdraw));
            }
        }
        boolean needShow = false;
        // && binds tighter than ||, so the 257..263 range (inclusive) is checked as one group next
        // to status 275 and type or subtype 256.
        if(msg.getStatus() == 275 || msg.getMsgType() == 256
                || msg.getSubType() == 256
                || msg.getMsgType() >= 257 && msg.getMsgType() <= 263){
            needShow = true;
        }
        //提示语
        if(needShow && msg.getExtra() != null) {
            String text = msg.getExtra().toString();
            tipsView.setText(Html.fromHtml(text));
            // LinkMovementMethod makes anchors in the parsed HTML respond to taps.
            tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_tips;
    }

}
