/*
 * Base view holder for chat rows. It looks up the tv_chat_msg text view and, on each bind, unpacks
 * the message JSON into fields that subclasses read after calling super.bind. The data object and
 * the sender and target user objects are replaced by empty JSONObjects when absent, so subclasses
 * can call optString on them without null checks. It also posts a user-action event and renders
 * the CP tag shared by several row types.
 */
package com.xyz.busniess.chatroom.chat.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.business.app.bus.EventBus;
import com.xyz.business.app.event.AppEvent;
import com.xyz.business.utils.ResourceUtils;
import com.xyz.busniess.im.model.message.ChatMessage;
import com.xyz.busniess.relation.cp.CpTypeUtils;
import com.xyz.common.view.widget.MediumBoldTextView;
import com.xyz.lib.common.utils.StringUtils;
import com.xyz.wocwoc.R;

import org.json.JSONObject;

public class ChatBaseMsgHolder extends RecyclerView.ViewHolder {

    protected MediumBoldTextView contentText;
    protected ChatMessage message;
    protected JSONObject dataJson;
    protected JSONObject sendUserInfo;
    protected JSONObject targetUserInfo;
    protected String roomId;

    public ChatBaseMsgHolder(View itemView) {
        super(itemView);
        contentText = itemView.findViewById(R.id.tv_chat_msg);
        // A transparent highlight color hides the background tint Android draws behind a clickable
        // span while it is pressed.
        contentText.setHighlightColor(ResourceUtils.getColor(R.color.transparent));
    }

    /**
     * msg and msg.getJson() must be non-null, because neither is checked. roomId becomes an empty
     * string when the key is missing, since optString falls back to "".
     */
    public void bind(ChatMessage msg, int position) {
        this.message = msg;
        JSONObject json = msg.getJson();
        dataJson = json.optJSONObject("data");
        if (dataJson == null) {
            dataJson = new JSONObject();
        }
        sendUserInfo = dataJson.optJSONObject("sendUserInfo");
        if (sendUserInfo == null) {
            sendUserInfo = new JSONObject();
        }
        targetUserInfo = dataJson.optJSONObject("targetUserInfo");
        if (targetUserInfo == null) {
            targetUserInfo = new JSONObject();
        }
        roomId = json.optString("roomId");
    }

    /**
     * Posts nothing for an empty accid. Otherwise it posts an AppEvent of type 27 carrying accid
     * to the app EventBus.
     */
    protected void postActionEvent(Context context, String accid, String roomId) {
        if (StringUtils.isEmpty(accid)) {
            return;
        }
        AppEvent event = new AppEvent();
        event.setType(27);
        event.setData(accid);
        EventBus.getInstance().post(event);
    }

    /**
     * 设置CP标签
     */
    protected void setCpTag(TextView tv_cp_tag, String cpNick, int cpType) {
        if (TextUtils.isEmpty(cpNick)) {
            tv_cp_tag.setVisibility(View.GONE);
            return;
        }
        // cpType values 1 to 5 select cp_tag1 to cp_tag5. Any other value leaves 0, which hides
        // the view below even though its text is still set.
        int tagDrawableId = 0;
        switch (cpType) {
            case 1:
                tagDrawableId = R.drawable.cp_tag1;
                break;
            case 2:
                tagDrawableId = R.drawable.cp_tag2;
                break;
            case 3:
                tagDrawableId = R.drawable.cp_tag3;
                break;
            case 4:
                tagDrawableId = R.drawable.cp_tag4;
                break;
            case 5:
                tagDrawableId = R.drawable.cp_tag5;
                break;
        }

        try {
            tv_cp_tag.setBackgroundResource(tagDrawableId);
        } catch (Exception e) {
            e.printStackTrace();
            tv_cp_tag.setVisibility(View.GONE);
        }

        if (tagDrawableId == 0) {
            tv_cp_tag.setVisibility(View.GONE);
        } else {
            tv_cp_tag.setVisibility(View.VISIBLE);
        }

        // Nicknames longer than four characters are cut, so "abcdefg" becomes "abcd..." before "的"
        // and the type name from CpTypeUtils are appended.
        String subString = cpNick.length() > 4 ? cpNick.substring(0, 4) + "..." : cpNick;
        tv_cp_tag.setText(subString + "的" + CpTypeUtils.getTypeName(cpType));
    }
}
