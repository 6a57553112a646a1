/*
 * Shows system-style tip rows, such as withdrawn-message notices, as HTML text. bindData first
 * lets the parent bind, then rewrites the payload of a withdrawn message into a localised notice.
 * It then renders the tip when the message's position or status codes match the tip conditions,
 * optionally highlighting one substring in a colour from the ext JSON. Links in the text become
 * clickable.
 */
package com.jallazo.busniess.im.layout.holder;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

/**
 * 提示消息
 */
public class CustomMessageTipsHolder extends CustomMessageEmptyHolder {

    private TextView tipsText;

    public CustomMessageTipsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews() {
        tipsText = rootView.findViewById(R.id.chat_tips_tv);
    }

    @Override
    public void bindData(ChatMessage message, int position) {
        // The parent binds first, so this class only adds the tip text on top of its work.
        super.bindData(message, position);
        //撤回消息
        if (message.getPosition() == 275) {
            if (message.isRecalled()) {
                if (message.isSelf()) {
                    // The payload is replaced in place, so the message object itself holds the
                    // notice text after the first bind.
                    message.setPayload(ResourceUtils.getFormattedString(R.string.im_str_withdraw_msg, ""));
                } else {
                    String nickName = message.getMessage().getNickName();
                    // The nickname is HTML-escaped because the payload is later rendered with
                    // Html.fromHtml, where markup in a name would otherwise be read as tags.
                    message.setPayload(ResourceUtils.getFormattedString(R.string.im_str_withdraw_msg,
                            nickName == null ? null : TextUtils.htmlEncode(nickName)));
                }
            } else {
                // A withdrawn message that is not marked recalled is shown with the admin-withdraw
                // notice instead of a user notice.
                message.setPayload(ResourceUtils.getString3(R.string.im_str_admin_withdraw));
            }
        }

        //消息作为提示显示条件
        if (message.getPosition() == 275
                || message.getSendStatus() == 256
                || message.getReadState() == 256
                || (message.getSendStatus() >= 257 && message.getSendStatus() <= 263)) {

            // Position 275 always gets a payload above, so this return only stops other matching
            // messages whose payload is null.
            if (message.getPayload() == null) return;
            String content = message.getPayload().toString();
            JSONObject json = message.getExtJson();
            String highLight = json.optString("highLight");
            // Without a highLight key the whole content is read as HTML; with one, the highlight
            // helper is given the raw content and the parsed colour.
            if (StringUtils.isEmpty(highLight)) {
                tipsText.setText(Html.fromHtml(content));
            } else {
                String highColor = json.optString("highColor");
                tipsText.setText(StringUtils.highlight(content, highLight, ResourceUtils.parseColorOrDefault(highColor, "")));
            }
            // Makes links in the tip text respond to taps.
            tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_tips;
    }
}
