/*
 * Binds a group invitation card and lets the invited user accept it. bindContent reads group and
 * sender fields from the ext JSON's "data" object and stores a group label in a field. It then
 * fills the icon, the name and a message whose leading sender nickname is coloured. The invitation
 * state lives in the message's customInt, which updateStatus maps to the agree button or a status
 * text. The agree button's FamilyApi.addGroupMember callback writes a new customInt value and
 * calls updateStatus again.
 */
package com.jallazo.busniess.im.layout.holder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.im.message2.ChatMessage;

import org.json.JSONObject;

/**
 * 自定义消息 群组邀请
 */
public class CustomMessageGroupInviteHolder extends MessageContentHolder {

    private ImageView iconView;
    private TextView nameView;

    private TextView contentView;
    private TextView agreeView;
    private TextView statusView;
    /**
     * Set in bindContent from groupType and read by updateStatus, including later from the
     * add-member callback.
     */
    private String groupLabel;

    public CustomMessageGroupInviteHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews() {
        iconView = itemView.findViewById(R.id.iv_icon);
        nameView = itemView.findViewById(R.id.tv_name);
        contentView = itemView.findViewById(com.svglibrary.R.id.tv_content);
        agreeView = itemView.findViewById(R.id.tv_agree);
        statusView = itemView.findViewById(R.id.tv_status);
    }

    @Override
    public void bindContent(final ChatMessage message, final int position) {
        contentFrame.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        contentFrame.setPadding(0, 0, 0, 0);
        try {
            JSONObject dataObject = message.getExtJson().optJSONObject("data");

            String groupType = dataObject.optString("groupType");
            String groupCover = dataObject.optString("groupCover");
            String groupName = dataObject.optString("groupName");
            final String groupId = dataObject.optString("groupId");

            JSONObject sendUserInfo = dataObject.optJSONObject("sendUserInfo");

            final String sendNickName = sendUserInfo.optString("nickName");
            final String senderAccid = sendUserInfo.optString("accid");
            // Must be assigned before updateStatus runs, because the status texts embed it.
            groupLabel = TextUtils.equals(groupType, "2") ? "" : "";

            updateStatus(message);

            ImageLoader.loadImage(context, iconView, groupCover);
            nameView.setText(groupName);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sendNickName + "" + groupLabel);
            // Colours only the nickname, from 0 to its length. For example, "Amy" colours
            // characters 0 to 3 and leaves the rest plain.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor2(com.svglibrary.R.color.color_FED322)), 0, sendNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(spannableStringBuilder);

            agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Group type, group id and sender accid are captured from this binding, so the
                    // request is for the invitation that was shown when the card was bound.
                    FamilyApi.addGroupMember(groupType, groupId, senderAccid, "2", new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            // A true result marks the invitation accepted with 1, and false
                            // changes nothing. A failure stores its error code instead, so
                            // updateStatus can show the 1001 or 1002 text or the generic one for
                            // any other code.
                            if (result) {
                                message.setCustomInt(1);
                                updateStatus(message);
                            }
                        }

                        @Override
                        public void onFailure(int code, String error) {
                            message.setCustomInt(code);
                            updateStatus(message);
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateStatus(ChatMessage message) {
        // customInt 0 means pending and 1 means accepted. 1001 and 1002 arrive as failure codes.
        int statusValue = message.getCustomInt();
        // The sender never gets the agree button and gets text only for 0 and 1. Any other value
        // leaves the previous status text in place.
        if (message.isSelf()) {
            //自己发的邀请，不可点击
            agreeView.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            if (statusValue == 0) {
                statusView.setText("邀请已发送，等待对方接受…");
            } else if (statusValue == 1) {
                statusView.setText("对方已同意并加入" + groupLabel);
            }
        } else {
            //不是自己发的，被邀请
            agreeView.setVisibility(View.GONE);
            // Both views are hidden first so that each value shows exactly one of them: the agree
            // button only for 0, and a status text for every other value.
            statusView.setVisibility(View.GONE);

            if (statusValue == 0) {
                agreeView.setVisibility(View.VISIBLE);
            } else if (statusValue == 1) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("你已同意并加入该" + groupLabel);
            } else if (statusValue == 1002) {
                statusView.setText("加入失败，已经加入过" + groupLabel + "" + groupLabel + "");
                statusView.setVisibility(View.VISIBLE);
            } else if (statusValue == 1001) {
                statusView.setText("加入失败，当前" + groupLabel + "成员已达上限，请联系邀请人");
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_family_invite;
    }
}
