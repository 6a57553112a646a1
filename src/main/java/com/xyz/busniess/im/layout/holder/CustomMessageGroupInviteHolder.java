/*
 * Binds a group or family invite message and its join state. onBindContent(message, position)
 * reads the invite data from the custom JSON, sets groupTypeLabel, and renders the cover, the name
 * and the inviter line with the nickname highlighted. updateStatus() maps the message's custom
 * status to the agree button and status text. Tapping agree sends the invite response through
 * FamilyManager. The callback writes the result back into the message's custom status and redraws
 * through updateStatus(), so the same message object carries the state between bindings.
 */
package com.xyz.busniess.im.layout.holder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.business.common.callback.RequestCallback;
import com.xyz.business.image.ImageLoader;
import com.xyz.business.utils.ResourceUtils;
import com.xyz.busniess.family.FamilyManager;
import com.xyz.busniess.im.modules.message.MessageInfo;
import com.xyz.wocwoc.R;

import org.json.JSONObject;

/**
 * 自定义群邀请加入消息  status 0待处理 1已同意，其余为加入失败
 */
public class CustomMessageGroupInviteHolder extends MessageContentHolder {

    private ImageView groupIconView;
    private TextView groupNameView;
    private TextView contentView;
    private TextView agreeView;
    private TextView statusView2;

    /**
     * Set on every bind before updateStatus() runs, because the status texts embed it. A callback
     * arriving late uses the label of the message bound most recently.
     */
    private String groupTypeLabel;

    public CustomMessageGroupInviteHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindContent() {
        groupIconView = itemView.findViewById(R.id.iv_icon);
        groupNameView = itemView.findViewById(R.id.tv_name);
        contentView = itemView.findViewById(R.id.tv_content);
        agreeView = itemView.findViewById(R.id.tv_agree);
        statusView2 = itemView.findViewById(R.id.tv_status);
    }

    @Override
    public void onBindContent(MessageInfo message, int position) {
        contentLayout.setBackgroundResource(R.drawable.trans_1px);
        contentLayout.setPadding(0, 0, 0, 0);

        try {

            JSONObject jsonData = message.getCustomJson();
            // A missing "data" or "sendUserInfo" object leads to a NullPointerException that the
            // catch swallows, leaving the row as it was last bound.
            JSONObject contentObj = jsonData.optJSONObject("data");

            String groupType = contentObj.optString("groupType");
            String groupCover = contentObj.optString("groupCover");
            String groupName = contentObj.optString("groupName");
            String groupId = contentObj.optString("groupId");

            JSONObject sendUserInfo = contentObj.optJSONObject("sendUserInfo");
            String nickName = sendUserInfo.optString("nickName");
            String accid = sendUserInfo.optString("accid");

            // Only groupType "2" uses the first label. Every other value, including an empty
            // string, falls back to the second.
            groupTypeLabel = TextUtils.equals(groupType, "2") ? "小组" : "家族";

            // Runs before the views are filled, so the button state is right even if a later step
            // throws.
            updateStatus(message);

            ImageLoader.loadImage(context, groupIconView, groupCover);
            groupNameView.setText(groupName);
            String content = nickName + "邀请你加入" + groupTypeLabel;

            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // Colours only the inviter's nickname, range [0, nickName.length()). An empty nickname
            // gives an empty span.
            builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_FED322)), 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            contentView.setText(builder);


            agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener captures this bind's message and groupType, so a rebind
                    // replaces it with one for the new message.
                    FamilyManager.handleInvite(groupType, groupId, accid, "2", new RequestCallback<Boolean>() {

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if (aBoolean) {
                                message.setCustomStatus(1);
                                updateStatus(message);
                            }
                        }

                        @Override
                        public void onFailure(int i, String msg) {
                            // The failure code is stored as the status, so codes 1002 and 1001
                            // select the specific messages in updateStatus() and any other code
                            // shows the generic failure.
                            message.setCustomStatus(i);
                            updateStatus(message);
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sender rows never show the agree button. Their status text is set only for 0 (waiting) and 1
     * (joined); any other status leaves the previous text. Receiver rows hide both views first,
     * then show the button for 0 or a text for every other status.
     */
    private void updateStatus(MessageInfo message) {
        int status = message.getCustomStatus();

        if (message.isSelf()) {
            agreeView.setVisibility(View.GONE);
            statusView2.setVisibility(View.VISIBLE);
            if (status == 0) {
                statusView2.setText("邀请已发送，等待对方接受…");
            } else if (status == 1) {
                statusView2.setText("对方已同意并加入" + groupTypeLabel);
            }
        } else {
            agreeView.setVisibility(View.GONE);
            statusView2.setVisibility(View.GONE);
            if (status == 0) {
                agreeView.setVisibility(View.VISIBLE);
            } else if (status == 1) {
                statusView2.setVisibility(View.VISIBLE);
                statusView2.setText("你已同意并加入该" + groupTypeLabel);
            } else if (status == 1002) {
                statusView2.setVisibility(View.VISIBLE);
                statusView2.setText("加入失败，已经加入过" + groupTypeLabel + "，请退出原" + groupTypeLabel + "再加入");
            } else if (status == 1001) {
                statusView2.setVisibility(View.VISIBLE);
                statusView2.setText("加入失败，当前" + groupTypeLabel + "成员已达上限，请联系邀请人");
            } else {
                statusView2.setVisibility(View.VISIBLE);
                statusView2.setText("加入失败");
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_family_invite;
    }

}
