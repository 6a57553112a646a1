/*
 * Renders an @-mention message from its custom element's JSON: the "content" text is scanned for
 * @names, each name found in "atUserInfo" becomes an AccountSpan carrying that user's accid and
 * invite code, and the result goes through the emoji helper with span click handling. Text color
 * follows the bubble style, and long presses go to the shared long-click listener. Any exception
 * during binding is printed and leaves the view as far as it got.
 */
package com.jallazo.busniess.im.layout.holder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.xyz.wocwoc.R;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.im.face.EmojiTextHelper;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.spans.AccountSpan;
import com.jallazo.busniess.im.spans.SpanLinkMovement;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * at 消息
 */
public class CustomMessageAtHolder extends MessageContentHolder {

    private TextView atBodyTv;

    public CustomMessageAtHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews() {
        atBodyTv = itemView.findViewById(R.id.msg_at_body_tv);
    }

    @Override
    public void bindContent(ChatMessage msg, int position) {
        try {
            applyTextStyle();
            V2TIMElem elem = msg.getElem();
            // Only custom elements carry the JSON read below; anything else returns after the
            // color is set.
            if (!(elem instanceof V2TIMCustomElem)) {
                return;
            }
            JSONObject data = msg.getExtJson();
            String content = data.optString("content");
            SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
            JSONObject atMap = data.optJSONObject("atUserInfo");
            List<String> newUserList = StringUtils.findAtNames(content);
            for (String accid : newUserList) {
                String atText = "@" + accid;
                // indexOf finds the first occurrence, so only that copy of each "@name" is
                // spanned. Example: content "hi @amy" gives start 3 and end 7.
                int start = content.indexOf(atText);
                int end = start + atText.length();
                if (start >= 0 && end >= 0 && atMap != null) {
                    // The JSON lookup uses the trimmed name while the searched text uses it
                    // untrimmed; with no atUserInfo or no entry, the name stays plain text.
                    JSONObject objectUser = atMap.optJSONObject(accid.trim());
                    if (objectUser != null) {
                        String toUserId = objectUser.optString("toAccId");
                        String toInviteCode = objectUser.optString("toInviteCode");
                        spannableString.setSpan(new AccountSpan(toUserId, toInviteCode, msg.isSelf()), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            EmojiTextHelper.setEmojiText(atBodyTv, spannableString, false);
            atBodyTv.setMovementMethod(SpanLinkMovement.sharedInstance());
            int position2 = position;
            atBodyTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Passes contentFrame as the view along with the bound position and message;
                    // returning true consumes the long press.
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(contentFrame, position2, msg);
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void applyTextStyle() {
        // With no bubble or no dynamic style, a fixed dark color is used; otherwise the color
        // comes from the bubble's gradient value, with "#FFFFFF" given as the default.
        if (bubbleFrame == null || TextUtils.isEmpty(bubbleFrame.getDynamicSvgaStyle())) {
            atBodyTv.setTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_111111));
        } else {
            int color = ResourceUtils.parseColorOrDefault(bubbleFrame.getGradient(), "#FFFFFF");
            atBodyTv.setTextColor(color);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_adapter_content_at;
    }

    @Override
    public boolean initContent() {
        return true;
    }


}
