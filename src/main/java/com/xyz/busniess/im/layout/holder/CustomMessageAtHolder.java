/*
 * Shows a custom chat message that mentions users: it takes the text from the message's custom
 * JSON, attaches a clickable AtSpan to each "@name" that has an entry in atUserInfo, renders faces
 * into the text view, and forwards long presses to the item listener. Messages whose element is
 * not a custom element are not bound here.
 */
package com.xyz.busniess.im.layout.holder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.xyz.busniess.im.face.FaceUtil;
import com.xyz.busniess.im.model.entity.ChatMessage;
import com.xyz.busniess.im.span.AtSpan;
import com.xyz.busniess.im.span.SpanLinkMovement;
import com.xyz.lib.common.utils.StringUtils;
import com.xyz.wocwoc.R;

import org.json.JSONObject;

public class CustomMessageAtHolder extends MessageContentHolder {

    private TextView atBodyText;

    public CustomMessageAtHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initContentViews() {
        atBodyText = rootView.findViewById(R.id.msg_at_body_tv);
    }

    @Override
    public void onBindContent(final ChatMessage message, final int position) {
        try {
            if (message.getElem() instanceof V2TIMCustomElem) {
                JSONObject json = message.getCustomJson();
                String desc = json.optString("content");
                SpannableStringBuilder span = new SpannableStringBuilder(desc);
                JSONObject atMembers = json.optJSONObject("atUserInfo");
                for (String name : StringUtils.splitAtNames(desc)) {
                    String atName = "@" + name;
                    // indexOf finds only the first occurrence, so a name mentioned twice gets a
                    // span only on its first "@name"; e.g. in "hi @Tom", "@Tom" covers 3 to 7.
                    int st = desc.indexOf(atName);
                    int en = st + atName.length();
                    if (st >= 0 && en >= 0) {
                        if (atMembers != null) {
                            // The lookup key is the trimmed name; names with no entry, or a
                            // missing atUserInfo object, stay plain text.
                            JSONObject member = atMembers.optJSONObject(name.trim());
                            if (member != null) {
                                String accid = member.optString("toAccId");
                                String userId = member.optString("toInviteCode");
                                span.setSpan(new AtSpan(accid, userId, message.isSelf()), st, en, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                FaceUtil.showFace(atBodyText, span, false);
                atBodyText.setMovementMethod(SpanLinkMovement.getInstance());
                atBodyText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemAction(contentView, position, message);
                        }
                        // Returning true consumes the long press, so no further long-click
                        // handling runs after the item action.
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_adapter_content_at;
    }

}
