/*
 * Builds outgoing chat-room custom messages as ChatMessage objects, each carrying a JSON payload
 * with data, type 1 and a subType code. The public builders fill a data object with content fields
 * and pass it to buildUserMessage with a sub-type and an optional target-user object.
 * buildUserMessage adds the room id and a sendUserInfo block taken from AccountManager and
 * UserSession. It then wraps the JSON text in a V2TIMMessage from MessageCreator and fills local
 * ChatMessage fields marking it as sent by self. Most builders print the error and return null
 * when JSON building throws.
 */
package com.jallazo.busniess.chatroom.api;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.bean.PropBubbleFrame;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.im.convert.MessageCreator;
import com.jallazo.busniess.im.message2.ChatMessage;

import org.json.JSONObject;

public class RoomMessageBuilder {

    /**
     * Sub-type 103: the content goes in data. fNick is stored as targetUserInfo's nickName
     * alongside tAccid, rather than in the sender block.
     */
    public static ChatMessage buildNickMessage(String roomId, String content, String fNick, String tAccid) {
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("content", content);
            JSONObject targetUserInfo = new JSONObject();
            targetUserInfo.put("accid", tAccid);
            targetUserInfo.put("nickName", fNick);
            return buildUserMessage(roomId, 103, dataObj, targetUserInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ChatMessage buildTargetMessage(String roomId, String message, String tAccid) {
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("message", message);
            // targetAccid is written only for a non-empty tAccid. Otherwise data holds just
            // message plus what buildUserMessage adds.
            if (!TextUtils.isEmpty(tAccid)) {
                dataObj.put("targetAccid", tAccid);
            }
            return buildUserMessage(roomId, 206, dataObj, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ChatMessage buildTextMessage(String roomId, String messageContent) {
        // Empty or null text returns null before any JSON is built. buildPublicMessage has no such
        // check.
        if (TextUtils.isEmpty(messageContent)) {
            return null;
        }
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("content", messageContent);
            return buildSubTypeMessage(roomId, 104, dataObj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ChatMessage buildPublicMessage(String roomId, String messageContent) {
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("content", messageContent);
            return buildSubTypeMessage(roomId, 101, dataObj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ChatMessage buildJoinMessage(String roomId) {
        try {
            JSONObject dataObj = new JSONObject();
            String sex = "";
            // The account's sex value selects one of two fixed labels: "0" picks the first and "1"
            // the second. Any other value, including null, leaves the label empty.
            if ("0".equals(AccountManager.getInstance(AppContext.getContext()).getSex())) {
                sex = "\u5c0f\u59d0\u59d0";
            } else if ("1".equals(AccountManager.getInstance(AppContext.getContext()).getSex())) {
                sex = "\u5c0f\u54e5\u54e5";
            }
            // The nickname and label fill the live_str_join_room format resource, and the result
            // becomes the content of sub-type 100.
            String content = ResourceUtils.getFormattedString(R.string.live_str_join_room, AccountManager.getInstance(AppContext.getContext()).getNickName(), sex);
            dataObj.put("content", content);
            return buildSubTypeMessage(roomId, 100, dataObj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ChatMessage buildContentMessage(String roomId, String messageContent, JSONObject targetUserInfo) {
        // Plain content goes out as sub-type 107 with per and scrollHeightType both 0.
        return buildScrollMessage(roomId, messageContent, targetUserInfo, 0, 0);
    }

    /**
     * If filling the scroll fields throws, the error is only printed and the message is still
     * built. This path therefore never yields null.
     */
    private static ChatMessage buildScrollMessage(String roomId, String messageContent, JSONObject targetUserInfo, int per, int scrollHeightType) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("content", messageContent);
            dataObj.put("scrollHeightType", scrollHeightType);
            dataObj.put("per", per);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildUserMessage(roomId, 107, dataObj, targetUserInfo);
    }

    private static ChatMessage buildSubTypeMessage(String roomId, int type, JSONObject dataObj) {
        return buildUserMessage(roomId, type, dataObj, null);
    }

    /**
     * The caller's dataObj is changed in place: roomId and sendUserInfo are added, and
     * targetUserInfo when given. Any exception is printed and the partly filled ChatMessage is
     * still returned, so the result is never null.
     */
    private static ChatMessage buildUserMessage(String roomId, int subType, JSONObject dataObj, JSONObject targetUserInfo) {
        ChatMessage chatMessage = new ChatMessage();
        try {
            JSONObject jsonObject = new JSONObject();
            dataObj.put("roomId", roomId);
            JSONObject sendUserInfo = new JSONObject();
            sendUserInfo.put("accid", UserSession.getAccid());
            sendUserInfo.put("headImage", AccountManager.getInstance(AppContext.getContext()).getHeadImage());
            // headFrame prefers the dynamic style and falls back to the static one. It is omitted
            // when there is no frame or both styles are empty.
            if (AccountManager.getInstance(AppContext.getContext()).getHeadFrame() != null) {
                if (!TextUtils.isEmpty(AccountManager.getInstance(AppContext.getContext()).getHeadFrame().getDynamicStyle())) {
                    sendUserInfo.put("headFrame", AccountManager.getInstance(AppContext.getContext()).getHeadFrame().getDynamicStyle());
                } else if (!TextUtils.isEmpty(AccountManager.getInstance(AppContext.getContext()).getHeadFrame().getStaticStyle())) {
                    sendUserInfo.put("headFrame", AccountManager.getInstance(AppContext.getContext()).getHeadFrame().getStaticStyle());
                }
            }
            sendUserInfo.put("propBubbleFrame", PropBubbleFrame.getBubbleJson(AccountManager.getInstance(AppContext.getContext()).getBubbleFrame()));
            sendUserInfo.put("cpNick", AccountManager.getInstance(AppContext.getContext()).getCpNick());
            sendUserInfo.put("cpType", AccountManager.getInstance(AppContext.getContext()).getCpType());
            sendUserInfo.put("wealthLevel", AccountManager.getInstance(AppContext.getContext()).getWealthLevel());
            sendUserInfo.put("wealthLevelUrl", AccountManager.getInstance(AppContext.getContext()).getWealthLevelUrl());
            sendUserInfo.put("charmLevel", AccountManager.getInstance(AppContext.getContext()).getCharmLevel());
            sendUserInfo.put("charmLevelUrl", AccountManager.getInstance(AppContext.getContext()).getCharmLevelUrl());
            sendUserInfo.put("inviteCode", UserSession.getInviteCode());
            sendUserInfo.put("nickName", UserSession.getNickName());
            sendUserInfo.put("sex", AccountManager.getInstance(AppContext.getContext()).getSex());
            // cuteSisterLabel appears only when its flag is true, while cuteSisterTag is always
            // written as "1" or "0".
            if (AccountManager.getInstance(AppContext.getContext()).isCuteSisterLabel()) {
                sendUserInfo.put("cuteSisterLabel", "1");
            }
            if (AccountManager.getInstance(AppContext.getContext()).isCuteSisterTag()) {
                sendUserInfo.put("cuteSisterTag", "1");
            } else {
                sendUserInfo.put("cuteSisterTag", "0");
            }
            dataObj.put("sendUserInfo", sendUserInfo);
            if (targetUserInfo != null) {
                dataObj.put("targetUserInfo", targetUserInfo);
            }
            // Example: a text message with content hi yields data holding content, roomId and
            // sendUserInfo, alongside type 1 and subType 104.
            jsonObject.put("data", dataObj);
            jsonObject.put("type", 1);
            jsonObject.put("subType", subType);
            String messageContent = jsonObject.toString();
            // 生成自定义聊天室消息
            V2TIMMessage message = MessageCreator.createSignalMessage(messageContent);
            // 构建message
            chatMessage.setFromSelf(true);
            chatMessage.setMessage(message);
            // The timestamp is in whole seconds, while seqId is the raw millisecond clock. Two
            // messages built in the same millisecond therefore share a seqId.
            chatMessage.setTimestamp(System.currentTimeMillis() / 1000L);
            chatMessage.setSeqId(System.currentTimeMillis());
            chatMessage.setSendStatus(128);
            chatMessage.setSenderId(UserSession.getInviteCode());
            chatMessage.setElem(message.getCustomElem());
            chatMessage.setUserInfo(ImSelfInfoManager.getSelfInfo());
            chatMessage.setExtJson(jsonObject);
            // sortIndex takes the sub-type code, for example 104 for a text message.
            chatMessage.setSortIndex(subType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatMessage;
    }
}
